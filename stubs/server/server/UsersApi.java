package server;

import com.google.gson.JsonObject;

/**
 * Login and registration (jobs L1-L6 and the older LoginActivity / RegisterActivity /
 * RegisterAndFindPwdSecondActivity screens):
 * <pre>
 * POST /users/send_mobile_captcha   tel                         -> captchaKey (the code goes to stdout as the SMS)
 * GET  /users/mobile_captcha/validate tel,password,captchaKey,captcha -> telValid, captchaValid
 * POST /users/reg2 (multipart)      tel,password,nickname,gender,birthday,captchaKey,captcha,inviteCode,
 *                                   file "figure"               -> sessionid, rows[login row]
 * POST /users/checkTelCaptcha       tel1,telCaptcha1,captchaKey  -> msg "OK"
 * POST /users/reg                   password,captchaKey[,tel,captcha][,lng,lat] -> msg "操作成功", rows[login row]
 * POST /users/login                 tel,password                -> sessionid, rows[login row]
 * GET  /users/valid_session         (session)                   -> ret "0" or "-1"
 * GET  /users/me/profile            (session)                   -> rows[member row, with a yoka's yokaerData]
 * POST /users/reset_pwd             tel,password,captchaKey,captcha
 * POST /users/forgotPassword        newPassword, (session)      -> msg "操作成功"
 * </pre>
 * Passwords arrive RSA-encrypted (utils/RsaPWDUtils). A reply with ret other than "0" carries the
 * reason in msg, which the screens show.
 */
public class UsersApi {

	private final Store store;

	public UsersApi(Store store) {
		this.store = store;
	}

	public void install(StubServer server) {
		server.route("/users/send_mobile_captcha", this::sendMobileCaptcha);
		server.route("/users/mobile_captcha/validate", this::validateMobileCaptcha);
		server.route("/users/reg2", this::reg2);
		server.route("/users/checkTelCaptcha", this::checkTelCaptcha);
		server.route("/users/reg", this::reg);
		server.route("/users/login", this::login);
		server.route("/users/valid_session", this::validSession);
		server.route("/users/me/profile", this::myProfile);
		server.route("/users/reset_pwd", this::resetPwd);
		server.route("/users/forgotPassword", this::forgotPassword);
	}

	private Reply sendMobileCaptcha(Req req) {
		String tel = Store.normalizeTel(req.param("tel"));
		if (tel.isEmpty()) {
			return Reply.json(Reply.fail("请输入正确的手机号码！"));
		}
		Store.Captcha captcha = store.newCaptcha(tel);
		System.out.println("[stub-server] SMS to " + tel + ": 验证码 " + captcha.code + "（"
				+ (store.captchaTtlMillis / 60000) + " 分钟内有效）");
		JsonObject json = Reply.ok();
		json.addProperty("captchaKey", captcha.key);
		return Reply.json(json);
	}

	/** Step 1 of registration: tells whether the number is still free and the code right. */
	private Reply validateMobileCaptcha(Req req) {
		String tel = req.param("tel");
		if (store.decryptOrNull(req.param("password")) == null) {
			return Reply.json(Reply.fail("密码格式错误"));
		}
		JsonObject json = Reply.ok();
		json.addProperty("telValid", store.userByTel(tel) == null);
		json.addProperty("captchaValid", store.captchaMatches(req.param("captchaKey"), tel, req.param("captcha")));
		return Reply.json(json);
	}

	/** Step 2 of registration: creates the account with its profile and logs it in. */
	private Reply reg2(Req req) {
		String tel = req.param("tel");
		String key = req.param("captchaKey");
		User user;
		synchronized (store) {
			if (store.userByTel(tel) != null) {
				return Reply.json(Reply.fail("手机号码已注册"));
			}
			if (!store.captchaMatches(key, tel, req.param("captcha"))) {
				return Reply.json(Reply.fail("验证码错误或已过期"));
			}
			String password = store.decryptOrNull(req.param("password"));
			if (password == null) {
				return Reply.json(Reply.fail("密码格式错误"));
			}
			String nickname = req.param("nickname", "").trim();
			if (nickname.isEmpty()) {
				return Reply.json(Reply.fail("请填写昵称"));
			}
			store.captcha(key).used = true;
			user = store.createUser(tel);
			user.password = password;
			user.nickname = nickname;
			user.gender = req.intParam("gender", 2);
			user.birthday = req.param("birthday", null);
			user.inviteCode = req.param("inviteCode", "");
		}
		Req.Upload figure = req.file("figure");
		if (figure != null && figure.data.length > 0) {
			user.figureUrl = store.putFile("figure", figure.filename, figure.data);
		}
		return loggedIn(user, Reply.ok());
	}

	/** Older register screen, step 1: checks the code; /users/reg then sends only the key. */
	private Reply checkTelCaptcha(Req req) {
		String key = req.param("captchaKey");
		if (!store.captchaMatches(key, req.param("tel1"), req.param("telCaptcha1"))) {
			return Reply.json(Reply.fail("验证码错误或已过期"));
		}
		store.captcha(key).checked = true;
		return Reply.json(Reply.ok());
	}

	/**
	 * Older registration: phone, password and code in one request (RegisterActivity), or password
	 * and a key that passed /users/checkTelCaptcha (RegisterAndFindPwdSecondActivity).
	 */
	private Reply reg(Req req) {
		String key = req.param("captchaKey");
		User user;
		synchronized (store) {
			Store.Captcha captcha = store.captcha(key);
			boolean valid;
			if (req.param("captcha") != null) {
				valid = store.captchaMatches(key, req.param("tel"), req.param("captcha"));
			} else {
				valid = captcha != null && captcha.checked && !captcha.used && !captcha.expired();
			}
			if (!valid) {
				return Reply.json(Reply.fail("验证码错误或已过期"));
			}
			if (store.userByTel(captcha.tel) != null) {
				return Reply.json(Reply.fail("手机号码已注册"));
			}
			String password = store.decryptOrNull(req.param("password"));
			if (password == null) {
				return Reply.json(Reply.fail("密码格式错误"));
			}
			captcha.used = true;
			user = store.createUser(captcha.tel);
			user.password = password;
			user.nickname = "用户" + user.userNo;
			user.gender = 2;
		}
		try {
			if (req.param("lng") != null && req.param("lat") != null) {
				user.lng = Double.valueOf(req.param("lng"));
				user.lat = Double.valueOf(req.param("lat"));
			}
		} catch (NumberFormatException e) {
			user.lng = null;
			user.lat = null;
		}
		return Reply.json(Reply.withRows(Reply.ok("操作成功"), user.loginRow()));
	}

	private Reply login(Req req) {
		User user = store.userByTel(req.param("tel"));
		if (user == null) {
			return Reply.json(Reply.fail("该手机号尚未注册"));
		}
		String password = store.decryptOrNull(req.param("password"));
		if (password == null || !password.equals(user.password)) {
			return Reply.json(Reply.fail("密码错误"));
		}
		return loggedIn(user, Reply.ok());
	}

	private Reply validSession(Req req) {
		if (store.currentUser(req) == null) {
			return Reply.json(Reply.noSession());
		}
		return Reply.json(Reply.ok());
	}

	private Reply myProfile(Req req) {
		User user = store.currentUser(req);
		if (user == null) {
			// Empty rows: jsonToMember gives null and the screens go back to login.
			return Reply.json(Reply.withRows(Reply.noSession()));
		}
		JsonObject row = user.memberRow();
		if (user.yokaer) {
			row.add("yokaerData", YokaApi.of(store).yokaerData(user.userId));
		}
		return Reply.json(Reply.withRows(Reply.ok(), row));
	}

	/** Find password (FindPwdActivity): a new password for the phone number, proved by the code. */
	private Reply resetPwd(Req req) {
		String tel = req.param("tel");
		String key = req.param("captchaKey");
		synchronized (store) {
			User user = store.userByTel(tel);
			if (user == null) {
				return Reply.json(Reply.fail("该手机号尚未注册"));
			}
			if (!store.captchaMatches(key, tel, req.param("captcha"))) {
				return Reply.json(Reply.fail("验证码错误或已过期"));
			}
			String password = store.decryptOrNull(req.param("password"));
			if (password == null) {
				return Reply.json(Reply.fail("密码格式错误"));
			}
			store.captcha(key).used = true;
			user.password = password;
			store.endSessions(user);
		}
		return Reply.json(Reply.ok());
	}

	/** The older find-password screen: the session's user gets the new password. */
	private Reply forgotPassword(Req req) {
		User user = store.currentUser(req);
		if (user == null) {
			return Reply.json(Reply.noSession());
		}
		String password = store.decryptOrNull(req.param("newPassword"));
		if (password == null) {
			return Reply.json(Reply.fail("密码格式错误"));
		}
		user.password = password;
		return Reply.json(Reply.ok("操作成功"));
	}

	/** A new session for the user: sessionid, the login row, and the JSESSIONID cookie. */
	private Reply loggedIn(User user, JsonObject json) {
		String sessionId = store.newSession(user);
		json.addProperty("sessionid", sessionId);
		Reply.withRows(json, user.loginRow());
		return Reply.json(json).header("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/");
	}
}
