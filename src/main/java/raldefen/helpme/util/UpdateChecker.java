package raldefen.helpme.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;

/**
 * Compares the running version with the first non-blank, non-comment line of a remote text file,
 * part by part.
 */
public class UpdateChecker {
    private String currentVersion;

    public UpdateChecker(String version) {
        currentVersion = version;
    }

    public String checkVersion () {
        try {
            int[] versionIntArray = stringArrayToIntArray(currentVersion.split("\\."));
            URL url = new URL(System.getProperty("helpme.versionUrl", "https://raw.github.com/example-user/HelpMe/master/versiontracker.txt"));
            BufferedReader br = new BufferedReader(new InputStreamReader(url.openStream()));
            int[] fileIntArray = null;
            String str;
            try {
                // Use the first line that isn't blank or a '#' comment
                while ((str = br.readLine()) != null) {
                    if (str.trim().isEmpty() || str.charAt(0) == '#')
                        continue;
                    fileIntArray = stringArrayToIntArray(str.split("\\."));
                    break;
                }
            } finally {
                br.close();
            }
            // An empty remote file, or one with only blank and '#' lines, leaves fileIntArray null.
            if (fileIntArray == null)
                return "Version checking failed";
            // Parts are compared from the left and the first difference decides. For example,
            // local 1.4.0 against remote 1.3.9 stops at 3 < 4 and reports up to date.
            for (int i = 0; i < fileIntArray.length; i++) {
                // A part the running version lacks counts as 0, so 1.0.1 is newer than 1.0.
                int versionPart = i < versionIntArray.length ? versionIntArray[i] : 0;
                if (fileIntArray[i] > versionPart) { // If file version is bigger, then out of date
                    return "HelpMe is out of date! A newer version (" + str + ") is available at http://dev.bukkit.org/server-mods/helpme-plugin/";
                }
                if (fileIntArray[i] < versionPart) { // Current version is newer
                    break;
                }
            }
            // Equal versions reach here too.
            return "HelpMe is up to date!";
        } catch (IOException ex) {
        }
        return "Version checking failed";
    }

    private int[] stringArrayToIntArray (String[] versionStringArray) {
        int[] intArray = new int[versionStringArray.length];
        for (int i = 0; i < versionStringArray.length; i++) {
            try {
                // A part that is not a plain integer, such as "3-beta", stays 0.
                intArray[i] = Integer.parseInt(versionStringArray[i]);
            } catch (NumberFormatException ex) {
            }
        } 
        return intArray;
    }
}
