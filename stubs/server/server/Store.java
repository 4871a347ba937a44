package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * The shared state of the stand-in server, kept in memory: users, sessions, SMS captchas and
 * uploaded files; plus the data folder that holds fixed data (the RSA private key, the app
 * version settings, and the seed files other areas read with readDataJson).
 * All methods are synchronized on the store; handlers run on several threads.
 */
public class Store {

	/** One SMS captcha: a 6-digit code for a phone number, found by its captchaKey. */
	public static class Captcha {
		public final String key;
		public final String tel;
		public final String code;
		public final long expiresAt;
		/** Passed /users/checkTelCaptcha (the older register screens send only the key afterwards). */
		public boolean checked;
		/** Spent by a registration or a password reset. */
		public boolean used;

		Captcha(String key, String tel, String code, long expiresAt) {
			this.key = key;
			this.tel = tel;
			this.code = code;
			this.expiresAt = expiresAt;
		}

		public boolean expired() {
			return System.currentTimeMillis() > expiresAt;
		}
	}

	/** A stored upload: its bytes and content type. */
	public static class StoredFile {
		public final String contentType;
		public final byte[] data;

		StoredFile(String contentType, byte[] data) {
			this.contentType = contentType;
			this.data = data;
		}
	}

	public final File dataDir;
	/** How long a captcha stays valid; tests may shorten it. */
	public volatile long captchaTtlMillis = 10 * 60 * 1000L;

	private final PrivateKey rsaKey;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> usersById = new LinkedHashMap<String, User>();
	private final Map<String, User> usersByTel = new HashMap<String, User>();
	private final Map<String, String> sessions = new HashMap<String, String>();
	private final Map<String, Captcha> captchas = new HashMap<String, Captcha>();
	private final Map<String, StoredFile> files = new HashMap<String, StoredFile>();
	private final Map<Class<?>, Object> areas = new HashMap<Class<?>, Object>();
	private final Map<String, JsonObject> dataJson = new HashMap<String, JsonObject>();
	private long nextUserId = 10001;
	private long nextFileNo = 1;

	public Store(File dataDir) throws IOException, GeneralSecurityException {
		this.dataDir = dataDir;
		String pem = new String(Files.readAllBytes(new File(dataDir, "rsa_private_key.pkcs8.b64").toPath()),
				StandardCharsets.US_ASCII);
		byte[] der = Base64.getMimeDecoder().decode(pem.trim());
		rsaKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(der));
	}

	// ---------------------------------------------------------------- passwords

	/**
	 * Decrypts a password sent by the app (utils/RsaPWDUtils: RSA/ECB/PKCS1Padding, Base64).
	 * Throws when the text is not such a cipher text of this key pair.
	 */
	public String decryptPassword(String base64) throws GeneralSecurityException {
		if (base64 == null) {
			throw new GeneralSecurityException("no password");
		}
		byte[] encrypted;
		try {
			encrypted = Base64.getMimeDecoder().decode(base64.trim());
		} catch (IllegalArgumentException e) {
			throw new GeneralSecurityException("not Base64", e);
		}
		Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		cipher.init(Cipher.DECRYPT_MODE, rsaKey);
		return new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
	}

	/** The decrypted password, or null when the text is none of this key pair's cipher texts. */
	public String decryptOrNull(String base64) {
		try {
			return decryptPassword(base64);
		} catch (GeneralSecurityException | RuntimeException e) {
			return null;
		}
	}

	// ---------------------------------------------------------------- areas

	/** Keeps an area of the server (UsersApi, YokaApi ...) so that others and tests can find it. */
	public synchronized void addArea(Object area) {
		areas.put(area.getClass(), area);
	}

	/** The area of this class, or null. */
	public synchronized <T> T area(Class<T> type) {
		return type.cast(areas.get(type));
	}

	// ---------------------------------------------------------------- users

	/** The phone number part of a tel param: the register screen lets "#..." follow the number. */
	public static String normalizeTel(String tel) {
		if (tel == null) {
			return "";
		}
		int hash = tel.indexOf('#');
		return (hash >= 0 ? tel.substring(0, hash) : tel).trim();
	}

	/** Creates and keeps a user with a new userId, userNo and IM password. */
	public synchronized User createUser(String tel) {
		long id = nextUserId++;
		User user = new User(String.valueOf(id), String.valueOf(500000 + id), randomHex(8));
		user.tel = normalizeTel(tel);
		usersById.put(user.userId, user);
		usersByTel.put(user.tel, user);
		return user;
	}

	/** Moves the user to another phone number (/users/updateBindTel). */
	public synchronized void changeTel(User user, String tel) {
		usersByTel.remove(user.tel);
		user.tel = normalizeTel(tel);
		usersByTel.put(user.tel, user);
	}

	public synchronized User userByTel(String tel) {
		return usersByTel.get(normalizeTel(tel));
	}

	public synchronized java.util.List<User> allUsers() {
		return new java.util.ArrayList<User>(usersById.values());
	}

	public synchronized User userById(String userId) {
		return usersById.get(userId);
	}

	/** The users who follow the user. */
	public synchronized java.util.List<User> fansOf(String userId) {
		java.util.List<User> fans = new java.util.ArrayList<User>();
		for (User u : usersById.values()) {
			if (u.follows.contains(userId)) {
				fans.add(u);
			}
		}
		return fans;
	}

	// ---------------------------------------------------------------- sessions

	public synchronized String newSession(User user) {
		String sessionId = randomHex(16);
		sessions.put(sessionId, user.userId);
		return sessionId;
	}

	/** Ends every session of the user (after a password change). */
	public synchronized void endSessions(User user) {
		Iterator<Map.Entry<String, String>> it = sessions.entrySet().iterator();
		while (it.hasNext()) {
			if (user.userId.equals(it.next().getValue())) {
				it.remove();
			}
		}
	}

	/**
	 * The user of the request's session, or null when it has none or an ended one. Also keeps the
	 * position the client reported.
	 */
	public synchronized User currentUser(Req req) {
		if (req.user != null) {
			return req.user;
		}
		User user = null;
		for (String sessionId : req.sessionIds()) {
			String userId = sessions.get(sessionId);
			if (userId != null) {
				user = usersById.get(userId);
				break;
			}
		}
		if (user != null && req.lng != null && req.lat != null && (req.lng != 0 || req.lat != 0)) {
			user.lng = req.lng;
			user.lat = req.lat;
		}
		req.user = user;
		return user;
	}

	// ---------------------------------------------------------------- captchas

	/** A new 6-digit captcha for the phone number; the caller "sends" it. */
	public synchronized Captcha newCaptcha(String tel) {
		String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
		Captcha captcha = new Captcha(randomHex(12), normalizeTel(tel), code,
				System.currentTimeMillis() + captchaTtlMillis);
		captchas.put(captcha.key, captcha);
		return captcha;
	}

	public synchronized Captcha captcha(String key) {
		return key == null ? null : captchas.get(key);
	}

	/**
	 * True when the key names an unspent, unexpired captcha sent to this phone number and the code
	 * matches.
	 */
	public synchronized boolean captchaMatches(String key, String tel, String code) {
		Captcha captcha = captcha(key);
		return captcha != null && !captcha.used && !captcha.expired()
				&& captcha.tel.equals(normalizeTel(tel)) && captcha.code.equals(code == null ? "" : code.trim());
	}

	/** The code of the newest captcha sent to the phone number (what the SMS said), or null. */
	public synchronized String lastCaptchaCode(String tel) {
		Captcha newest = null;
		for (Captcha captcha : captchas.values()) {
			if (captcha.tel.equals(normalizeTel(tel)) && (newest == null || captcha.expiresAt >= newest.expiresAt)) {
				newest = captcha;
			}
		}
		return newest == null ? null : newest.code;
	}

	// ---------------------------------------------------------------- files

	/**
	 * Keeps an uploaded file and gives its server address, "/upload/<folder>/<n>.<ext>"; the app
	 * prefixes it with imageIp (or ip:port). The extension is the upload's own when it is a picture
	 * type, otherwise "jpg".
	 */
	public synchronized String putFile(String folder, String filename, byte[] data) {
		String ext = "jpg";
		if (filename != null && filename.lastIndexOf('.') >= 0) {
			String e = filename.substring(filename.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
			if (e.equals("jpg") || e.equals("jpeg") || e.equals("png") || e.equals("gif")) {
				ext = e;
			}
		}
		String path = "/upload/" + folder + "/" + (nextFileNo++) + "_" + randomHex(4) + "." + ext;
		files.put(path, new StoredFile(FilesApi.contentTypeOf(path), data));
		return path;
	}

	public synchronized StoredFile file(String path) {
		return files.get(path);
	}

	// ---------------------------------------------------------------- data files

	public File dataFile(String name) {
		return new File(dataDir, name);
	}

	/** Reads a JSON seed file of the data folder (UTF-8). */
	public JsonElement readDataJson(String name) throws IOException {
		try (Reader reader = Files.newBufferedReader(dataFile(name).toPath(), StandardCharsets.UTF_8)) {
			return JsonParser.parseReader(reader);
		}
	}

	/** A JSON object seed file of the data folder, read once and kept (callers do not change it). */
	public synchronized JsonObject dataJson(String name) {
		JsonObject json = dataJson.get(name);
		if (json == null) {
			try {
				json = readDataJson(name).getAsJsonObject();
			} catch (IOException e) {
				throw new IllegalStateException(e);
			}
			dataJson.put(name, json);
		}
		return json;
	}

	public String randomHex(int bytes) {
		byte[] b = new byte[bytes];
		synchronized (random) {
			random.nextBytes(b);
		}
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format(Locale.ROOT, "%02x", x & 0xff));
		}
		return sb.toString();
	}
}
