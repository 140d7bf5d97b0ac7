/*
 * exits swaps in a SecurityManager that allows every permission but turns System.exit into an
 * ExitException. It then runs the action and always restores the previous manager afterwards.
 */
package com.obvifen.h5game;

import java.security.Permission;

/** Runs an action and tells whether it called System.exit, which is stopped instead. */
public final class ExitTrap {
    private static final class ExitException extends SecurityException {
    }

    public static boolean exits(Runnable action) {
        SecurityManager old = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkPermission(Permission perm, Object context) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitException();
            }
        });
        try {
            action.run();
            return false;
        } catch (RuntimeException e) {
            // The cause chain is walked because the exit may surface wrapped in another runtime
            // exception; any other failure is rethrown.
            for (Throwable t = e; t != null; t = t.getCause()) {
                if (t instanceof ExitException) {
                    return true;
                }
            }
            throw e;
        } finally {
            System.setSecurityManager(old);
        }
    }
}
