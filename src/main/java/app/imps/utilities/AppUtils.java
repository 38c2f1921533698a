/*
 * Supplies the two filler values of the recharge and bill requests, one read from the network
 * interfaces and one from DeviceInfo, and cuts a contact number down to digits; every method is
 * static and keeps no state.
 */
package app.imps.utilities;

import android.content.Context;

import app.imps.model.DeviceInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Values the recharge and bill requests send as "fillers1" (the device's IP address) and
 * "fillers2" (the device id), and the contact-number clean-up of the recharge forms.
 */
public class AppUtils {

    /**
     * The first IPv4 address of the device that is not the loopback one, or "" when offline.
     */
    public static String getFiller1Value(Context context) {
        try {
            // The first non-loopback IPv4 address, in the order the platform lists interfaces,
            // wins; IPv6 addresses never count, and a null interface list throws inside the try,
            // giving "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getFiller2Value(Context context) {
        return DeviceInfo.getImei(context);
    }

    /**
     * Keeps the digits of a contact's number and drops a country or trunk prefix, so
     * "+91 98765-43210" becomes "9876543210" (the last ten digits).
     */
    public static String normalizePhoneNumber(String phoneNumber) {
        String digits = phoneNumber.replaceAll("[^0-9]", "");
        // Ten digits or fewer come back as they are, so "12345" stays "12345"; "09876543210" keeps
        // its last ten, "9876543210".
        return digits.length() > 10 ? digits.substring(digits.length() - 10) : digits;
    }
}
