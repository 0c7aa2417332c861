// Stand-in for the VPN library's config parser: reads an OpenVPN client config (directives,
// comments, inline blocks such as <ca>...</ca>) and makes a profile from its first remote.
package de.blinkt.openvpn.core;

import de.blinkt.openvpn.VpnProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.Reader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigParser {
    private final Map<String, List<List<String>>> options = new HashMap<>();

    public static class ConfigParseError extends Exception {
        public ConfigParseError(String message) {
            super(message);
        }
    }

    public void parseConfig(Reader reader) throws IOException, ConfigParseError {
        BufferedReader in = new BufferedReader(reader);
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#") || line.startsWith(";")) {
                continue;
            }
            // Splits on whitespace only, while the real parser also honours quoted arguments.
            List<String> args = Arrays.asList(line.split("\\s+"));
            if (line.startsWith("<") && line.endsWith(">")) {
                String name = line.substring(1, line.length() - 1);
                StringBuilder body = new StringBuilder();
                while ((line = in.readLine()) != null && !line.trim().equals("</" + name + ">")) {
                    body.append(line).append('\n');
                }
                if (line == null) {
                    throw new ConfigParseError("No closing tag for <" + name + ">");
                }
                args = Arrays.asList(name, body.toString());
            }
            options.computeIfAbsent(args.get(0), key -> new ArrayList<>()).add(args);
        }
    }

    public VpnProfile convertProfile() throws ConfigParseError {
        List<List<String>> remotes = options.get("remote");
        if (remotes == null || remotes.get(0).size() < 2) {
            throw new ConfigParseError("No remote in the config");
        }
        // Only the first remote's host and optional port are used here. The real convertProfile
        // also converts the other options, such as certificates and authentication.
        List<String> remote = remotes.get(0);
        VpnProfile profile = new VpnProfile("converted Profile");
        profile.mServerName = remote.get(1);
        if (remote.size() > 2) {
            profile.mServerPort = remote.get(2);
        }
        return profile;
    }
}
