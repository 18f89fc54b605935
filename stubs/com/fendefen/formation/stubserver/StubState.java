// Replacement for the company's web services, for tests and the start example: the server's
// state, seeded from stubs/data/seed.json and one file per form structure in stubs/data/forms/.
package com.fendefen.formation.stubserver;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every seed section is kept as it was read (users, groups, currency, templates, datatables,
 * themes, instances, filledForms, media, addresses); the services read and change it in place.
 * Users hold their password as the app sends it (LoginEncryption's AES text), never in plain.
 */
public final class StubState {
    private final File dataDir;
    private final JSONObject seed;
    private final List<JSONObject> forms = new ArrayList<>();
    private final Map<String, Integer> sessions = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    public StubState(File dataDir) throws IOException, JSONException {
        this.dataDir = dataDir;
        seed = new JSONObject(read(new File(dataDir, "seed.json")));
        for (JSONObject user : list("users")) {
            user.put("encryptedPassword", encrypt(user.getString("password")));
            user.remove("password");
        }
        File[] files = new File(dataDir, "forms").listFiles((dir, name) -> name.endsWith(".json"));
        if (files != null) {
            for (File file : files) {
                forms.add(new JSONObject(read(file)));
            }
        }
    }

    public File dataDir() {
        return dataDir;
    }

    /** The objects of one seed section, e.g. list("instances"). */
    public List<JSONObject> list(String section) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray array = seed.optJSONArray(section);
        for (int i = 0; array != null && i < array.length(); i++) {
            result.add(array.optJSONObject(i));
        }
        return result;
    }

    /** The objects of a section whose field equals value, e.g. find("instances", "userID", 101). */
    public List<JSONObject> find(String section, String field, Object value) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject object : list(section)) {
            if (String.valueOf(object.opt(field)).equals(String.valueOf(value))) {
                result.add(object);
            }
        }
        return result;
    }

    public JSONObject first(String section, String field, Object value) {
        List<JSONObject> found = find(section, field, value);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Appends an object to a seed section, creating the section when it is absent. */
    public void add(String section, JSONObject object) throws JSONException {
        if (!seed.has(section)) {
            seed.put(section, new JSONArray());
        }
        seed.getJSONArray(section).put(object);
    }

    public JSONObject user(String userName) {
        for (JSONObject user : list("users")) {
            if (user.optString("userName").equalsIgnoreCase(userName)) {
                return user;
            }
        }
        return null;
    }

    public JSONObject user(int userID) {
        return first("users", "userID", userID);
    }

    public List<JSONObject> forms() {
        return forms;
    }

    public JSONObject form(int formID) {
        for (JSONObject form : forms) {
            if (form.optInt("formID") == formID) {
                return form;
            }
        }
        return null;
    }

    /** The forms of the groups the user is assigned to. */
    public List<JSONObject> formsOf(JSONObject user) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray groups = user.optJSONArray("groups");
        for (JSONObject form : forms) {
            for (int i = 0; groups != null && i < groups.length(); i++) {
                if (groups.optInt(i) == form.optInt("groupID")) {
                    result.add(form);
                }
            }
        }
        return result;
    }

    public String newSession(int userID) {
        String sessionID = Long.toHexString(random.nextLong());
        sessions.put(sessionID, userID);
        return sessionID;
    }

    public String newTemporaryPassword() {
        return "Tmp" + (100000 + random.nextInt(900000)) + "!";
    }

    /** The text the app's LoginEncryption gives for the same plain text. */
    public static String encrypt(String plain) {
        try {
            PBEKeySpec spec = new PBEKeySpec("PASSWORD_PLACEHOLDER".toCharArray(), "SALT_PLACEHOLDER".getBytes(), 2, 256);
            byte[] key = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).getEncoded();
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec("@Kha2wa65a6sDsJi".getBytes()));
            return Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Checksums derive from content, so they change whenever the content does. */
    public static String checksum(String content) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(content.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    public byte[] file(String path) throws IOException {
        return Files.readAllBytes(new File(dataDir, path).toPath());
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
