// Stand-in for the VPN library's profile store: keeps the profiles in the app's private storage,
// one serialized file a profile and their UUIDs in a preferences file.
package de.blinkt.openvpn.core;

import android.content.Context;
import android.content.SharedPreferences;

import de.blinkt.openvpn.VpnProfile;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

public class ProfileManager {
    static final String LAST_CONNECTED = "lastConnectedProfile";
    private static final String LIST = "vpnlist";
    private static ProfileManager instance;
    private final Map<String, VpnProfile> profiles = new HashMap<>();

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("VPNList", Context.MODE_PRIVATE);
    }

    public static synchronized ProfileManager getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileManager();
            for (String uuid : prefs(context).getStringSet(LIST, new HashSet<>())) {
                try (ObjectInputStream in = new ObjectInputStream(context.openFileInput(uuid + ".vp"))) {
                    instance.profiles.put(uuid, (VpnProfile) in.readObject());
                } catch (IOException | ClassNotFoundException e) {
                    VpnStatus.logException(e);
                }
            }
        }
        return instance;
    }

    public static VpnProfile get(Context context, String uuid) {
        return getInstance(context).profiles.get(uuid);
    }

    public static void setConntectedVpnProfileDisconnected(Context context) {
        prefs(context).edit().remove(LAST_CONNECTED).apply();
    }

    public VpnProfile getProfileByName(String name) {
        for (VpnProfile profile : profiles.values()) {
            if (profile.mName.equals(name)) {
                return profile;
            }
        }
        return null;
    }

    public void addProfile(VpnProfile profile) {
        profiles.put(profile.getUUID().toString(), profile);
    }

    public void removeProfile(Context context, VpnProfile profile) {
        String uuid = profile.getUUID().toString();
        profiles.remove(uuid);
        context.deleteFile(uuid + ".vp");
        saveProfileList(context);
    }

    public void saveProfile(Context context, VpnProfile profile) {
        String file = profile.getUUID().toString() + ".vp";
        try (ObjectOutputStream out = new ObjectOutputStream(context.openFileOutput(file, Context.MODE_PRIVATE))) {
            out.writeObject(profile);
        } catch (IOException e) {
            VpnStatus.logException(e);
        }
    }

    public void saveProfileList(Context context) {
        prefs(context).edit().putStringSet(LIST, new HashSet<>(profiles.keySet())).apply();
    }
}
