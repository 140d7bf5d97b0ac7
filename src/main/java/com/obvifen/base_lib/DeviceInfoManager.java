/*
 * Reads this process's VmSize line from the kernel status file and turns it into MB.
 */
package com.obvifen.base_lib;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class DeviceInfoManager {
    /** This process's virtual memory size (VmSize) in MB; 0 when it can't be read. */
    public static double getRunningMemory(Context ctx) {
        try (BufferedReader in = new BufferedReader(new FileReader("/proc/self/status"))) {
            for (String line; (line = in.readLine()) != null; ) {
                if (line.startsWith("VmSize:")) {
                    // Every non-digit is stripped, so "VmSize:  204800 kB" gives 204800, and
                    // 204800 / 1024.0 = 200.0 MB.
                    return Long.parseLong(line.replaceAll("[^0-9]", "")) / 1024.0;
                }
            }
        } catch (IOException | NumberFormatException e) {
            QLog.Log("DeviceInfoManager", "can't read memory: " + e);
        }
        // Also reached when no VmSize line exists.
        return 0;
    }
}
