// Stand-in for the Gigya sign-in SDK (not served here): a sign-in service kept in memory for the
// run. Accounts live in memory from setApplication on (a new Application starts an empty service);
// the session and its account are kept in the app's SharedPreferences ("gigya_session"), so a
// restart stays signed in (an account restored that way has no password here, so it signs in
// again only through that session). Every callback is called on the main looper, as the SDK answers there.
//
// State:
// - register(email, password, params): with params "finalizeRegistration" true the account is
//   registered and signed in; without it the account stays pending registration and the call fails
//   with 206001 (pending registration, data with "regToken" and "accountInfo"). A test makes a
//   pending account that way; login to it fails the same way until accounts.finalizeRegistration.
// - login: an unknown login id or a wrong password fails with 403042 (invalid login).
// - accounts.setAccountInfo with a profile email that is another account's login id fails with
//   403043 (login identifier exists, data with "regToken" and "accountInfo" holding
//   "existingLoginID"); accounts.linkAccounts with that account's password signs it in.
// - Social providers (login(provider, ...)) are not available: the login is cancelled.
// - Screen-sets have no UI: showing one for the signed-in account calls onAfterScreenLoad with
//   "currentScreen" = params "startScreen" or the screen-set id; otherwise onError (403005).
// Error codes: 200001 cancelled, 206001 pending registration, 400003 login id already exists,
// 400006 invalid parameter, 400009 validation error, 403005 unauthorized (no session),
// 403042 invalid login, 403043 login identifier exists, 403047 login id not found.
package com.gigya.android.sdk;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.gigya.android.sdk.account.models.GigyaAccount;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.gigya.android.sdk.session.SessionInfo;
import com.gigya.android.sdk.ui.plugin.GigyaPluginEvent;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class Gigya<T> {
  private static final Gson GSON = new Gson();
  private static final String PREFS = "gigya_session";
  private static Gigya<?> instance;

  private final Application application;
  private Class<T> accountClass;
  private final Map<String, Account> accountsByLoginId = new LinkedHashMap<>();
  private final Map<String, String> uidBySessionToken = new HashMap<>();
  private SessionInfo session;

  private static final class Account {
    String uid = UUID.randomUUID().toString().replace("-", "");
    String signature = UUID.randomUUID().toString();
    String loginId;
    String password;
    JsonObject profile = new JsonObject();
    JsonObject data = new JsonObject();
    boolean registered;
    String regToken;
  }

  private Gigya(Application application, Class<T> accountClass) {
    this.application = application;
    this.accountClass = accountClass;
    restoreSession();
  }

  /** Binds the service to the running application; a new application starts a new, empty run. */
  @SuppressWarnings("unchecked")
  public static synchronized void setApplication(Application application) {
    if (instance == null || instance.application != application) {
      Class<?> type = instance == null ? GigyaAccount.class : instance.accountClass;
      instance = new Gigya<>(application, (Class<Object>) type);
    }
  }

  @SuppressWarnings("unchecked")
  public static synchronized <A> Gigya<A> getInstance() {
    if (instance == null) {
      instance = new Gigya<>(null, GigyaAccount.class);
    }
    return (Gigya<A>) instance;
  }

  @SuppressWarnings("unchecked")
  public static synchronized <A> Gigya<A> getInstance(Class<A> accountClass) {
    Gigya<A> gigya = getInstance();
    gigya.accountClass = accountClass;
    return gigya;
  }

  public SessionInfo getSession() {
    return session;
  }

  public void setSession(SessionInfo sessionInfo) {
    session = sessionInfo;
    saveSession();
  }

  public void register(String email, String password, Map<String, Object> params, GigyaLoginCallback<T> callback) {
    if (isBlank(email) || isBlank(password)) {
      fail(callback, GigyaError.fromCode(400009, "Validation error: email and password are required"));
      return;
    }
    if (accountsByLoginId.containsKey(key(email))) {
      fail(callback, GigyaError.fromCode(400003, "Login identifier already exists"));
      return;
    }
    Account account = new Account();
    account.loginId = email;
    account.password = password;
    merge(account.profile, params == null ? null : params.get("profile"));
    merge(account.data, params == null ? null : params.get("data"));
    account.profile.addProperty("email", email);
    account.regToken = params != null && params.get("regToken") != null ? String.valueOf(params.get("regToken")) : newToken();
    accountsByLoginId.put(key(email), account);
    if (params != null && Boolean.TRUE.equals(params.get("finalizeRegistration"))) {
      account.registered = true;
      account.regToken = null;
      succeed(callback, readAccount(signIn(account)));
    } else {
      fail(callback, pendingRegistration(account));
    }
  }

  public void login(Map<String, Object> params, GigyaLoginCallback<T> callback) {
    Account account = params == null ? null : accountsByLoginId.get(key(params.get("loginID")));
    if (account == null || account.password == null || !account.password.equals(params.get("password"))) {
      fail(callback, GigyaError.fromCode(403042, "Invalid LoginID"));
    } else if (!account.registered) {
      fail(callback, pendingRegistration(account));
    } else {
      succeed(callback, readAccount(signIn(account)));
    }
  }

  /** No social provider is reachable here, so a social login ends as cancelled by the user. */
  public void login(String provider, Map<String, Object> params, GigyaLoginCallback<T> callback) {
    post(callback::onOperationCanceled);
  }

  public void logout(GigyaCallback<GigyaApiResponse> callback) {
    if (session != null) {
      uidBySessionToken.remove(session.getSessionToken());
    }
    setSession(null);
    if (callback != null) {
      succeed(callback, new GigyaApiResponse("{\"statusCode\":200,\"errorCode\":0}"));
    }
  }

  public void getAccount(GigyaCallback<T> callback) {
    getAccount(false, callback);
  }

  public void getAccount(boolean invalidateCache, GigyaCallback<T> callback) {
    // invalidateCache is ignored: the account is always built from memory, where the SDK may
    // answer from its cached account unless told to invalidate it.
    Account account = signedInAccount();
    if (account == null) {
      fail(callback, GigyaError.fromCode(403005, "Unauthorized user"));
    } else {
      succeed(callback, readAccount(accountJson(account, session)));
    }
  }

  public void send(String api, Map<String, Object> params, GigyaCallback<GigyaApiResponse> callback) {
    Map<String, Object> p = params == null ? new HashMap<>() : params;
    JsonObject body = new JsonObject();
    switch (api) {
      case "accounts.isAvailableLoginID":
        body.addProperty("isAvailable", !accountsByLoginId.containsKey(key(p.get("loginID"))));
        break;
      case "accounts.initRegistration":
        body.addProperty("regToken", newToken());
        break;
      case "accounts.finalizeRegistration": {
        Account account = byRegToken(p.get("regToken"));
        if (account == null) {
          fail(callback, GigyaError.fromCode(400006, "Invalid parameter value: regToken"));
          return;
        }
        account.registered = true;
        account.regToken = null;
        body = signIn(account);
        break;
      }
      case "accounts.setAccountInfo": {
        Account account = p.get("regToken") != null ? byRegToken(p.get("regToken")) : signedInAccount();
        if (account == null) {
          fail(callback, GigyaError.fromCode(p.get("regToken") != null ? 400006 : 403005, "Unknown account"));
          return;
        }
        JsonObject profile = new JsonObject();
        merge(profile, p.get("profile"));
        JsonElement birthYear = profile.get("birthYear");
        if (birthYear != null && !birthYear.isJsonNull() && !birthYear.getAsString().matches("\\d{1,4}")) {
          fail(callback, GigyaError.fromCode(400009, "Validation error: birthYear"));
          return;
        }
        Account owner = profile.has("email") ? accountsByLoginId.get(key(profile.get("email").getAsString())) : null;
        if (owner != null && owner != account) {
          JsonObject info = accountJson(account, null);
          info.addProperty("existingLoginID", owner.loginId);
          fail(callback, registrationError(403043, "Login identifier exists", account, info));
          return;
        }
        for (Map.Entry<String, JsonElement> field : profile.entrySet()) {
          account.profile.add(field.getKey(), field.getValue());
        }
        merge(account.data, p.get("data"));
        break;
      }
      case "accounts.linkAccounts": {
        Account existing = accountsByLoginId.get(key(p.get("loginID")));
        Account pending = byRegToken(p.get("regToken"));
        if (existing == null || existing.password == null || !existing.password.equals(p.get("password"))) {
          fail(callback, GigyaError.fromCode(403042, "Invalid LoginID"));
          return;
        }
        if (pending == null) {
          fail(callback, GigyaError.fromCode(400006, "Invalid parameter value: regToken"));
          return;
        }
        // The pending identity joins the existing account.
        accountsByLoginId.remove(key(pending.loginId));
        body = signIn(existing);
        break;
      }
      case "accounts.resetPassword":
        if (!accountsByLoginId.containsKey(key(p.get("loginID")))) {
          fail(callback, GigyaError.fromCode(403047, "Login ID does not exist"));
          return;
        }
        break;
      // Any other method fails with 400006 here, where the SDK sends every method name to the
      // server.
      default:
        fail(callback, GigyaError.fromCode(400006, "Unsupported method: " + api));
        return;
    }
    body.addProperty("statusCode", 200);
    body.addProperty("errorCode", 0);
    succeed(callback, new GigyaApiResponse(body.toString()));
  }

  /**
   * fullScreen is ignored and no screen is shown; the SDK loads the screen-set in a web view, full
   * screen or as a dialog.
   */
  public void showScreenSet(String screenSet, boolean fullScreen, Map<String, Object> params, GigyaPluginCallback<T> callback) {
    Account account = signedInAccount();
    Map<String, Object> event = new LinkedHashMap<>();
    event.put("screenSetID", screenSet);
    if (account == null || params == null || !account.uid.equals(params.get("UID"))) {
      event.put("eventName", "error");
      event.put("errorCode", 403005);
      post(() -> callback.onError(new GigyaPluginEvent(event)));
      return;
    }
    event.put("eventName", "afterScreenLoad");
    event.put("currentScreen", params.get("startScreen") != null ? params.get("startScreen") : screenSet);
    post(() -> callback.onAfterScreenLoad(new GigyaPluginEvent(event)));
  }

  private Account signedInAccount() {
    if (session == null || !session.isValid()) {
      return null;
    }
    String uid = uidBySessionToken.get(session.getSessionToken());
    for (Account account : accountsByLoginId.values()) {
      if (account.uid.equals(uid)) {
        return account;
      }
    }
    return null;
  }

  private Account byRegToken(Object regToken) {
    for (Account account : accountsByLoginId.values()) {
      if (account.regToken != null && account.regToken.equals(regToken)) {
        return account;
      }
    }
    return null;
  }

  /** Opens a session for the account and answers its JSON with that session. */
  private JsonObject signIn(Account account) {
    SessionInfo newSession = new SessionInfo(newToken(), newToken(), 0);
    uidBySessionToken.put(newSession.getSessionToken(), account.uid);
    setSession(newSession);
    return accountJson(account, newSession);
  }

  private static JsonObject accountJson(Account account, SessionInfo sessionInfo) {
    JsonObject json = new JsonObject();
    json.addProperty("UID", account.uid);
    json.addProperty("UIDSignature", account.signature);
    json.addProperty("isRegistered", account.registered);
    json.addProperty("verified", account.registered);
    json.add("profile", account.profile.deepCopy());
    json.add("data", account.data.deepCopy());
    if (account.regToken != null) {
      json.addProperty("regToken", account.regToken);
    }
    if (sessionInfo != null) {
      json.add("sessionInfo", GSON.toJsonTree(sessionInfo));
    }
    return json;
  }

  private static GigyaError pendingRegistration(Account account) {
    return registrationError(206001, "Account Pending Registration", account, accountJson(account, null));
  }

  private static GigyaError registrationError(int code, String message, Account account, JsonObject accountInfo) {
    JsonObject body = new JsonObject();
    body.addProperty("errorCode", code);
    body.addProperty("errorMessage", message);
    body.addProperty("regToken", account.regToken);
    body.add("accountInfo", accountInfo);
    return new GigyaError(code, message, body.toString());
  }

  private T readAccount(JsonObject json) {
    return GSON.fromJson(json, accountClass);
  }

  /** Copies the fields of a JSON string, map or JSON object into target; null and "" add nothing. */
  private static void merge(JsonObject target, Object source) {
    if (source == null || "".equals(source)) {
      return;
    }
    JsonElement json = source instanceof String ? JsonParser.parseString((String) source)
        : source instanceof JsonElement ? (JsonElement) source
        : JsonParser.parseString(source instanceof Map ? GSON.toJson(source) : source.toString());
    if (json.isJsonObject()) {
      for (Map.Entry<String, JsonElement> field : json.getAsJsonObject().entrySet()) {
        target.add(field.getKey(), field.getValue());
      }
    }
  }

  private void saveSession() {
    if (application == null) {
      return;
    }
    SharedPreferences.Editor editor = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear();
    Account account = signedInAccount();
    if (session != null && account != null) {
      JsonObject saved = accountJson(account, null);
      saved.addProperty("loginID", account.loginId);
      editor.putString("session", GSON.toJson(session)).putString("account", saved.toString());
    }
    editor.apply();
  }

  private void restoreSession() {
    if (application == null) {
      return;
    }
    SharedPreferences prefs = application.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    String savedSession = prefs.getString("session", null);
    String savedAccount = prefs.getString("account", null);
    if (savedSession == null || savedAccount == null) {
      return;
    }
    JsonObject json = JsonParser.parseString(savedAccount).getAsJsonObject();
    Account account = new Account();
    account.uid = json.get("UID").getAsString();
    account.signature = json.get("UIDSignature").getAsString();
    account.loginId = json.get("loginID").getAsString();
    account.registered = json.get("isRegistered").getAsBoolean();
    account.profile = json.getAsJsonObject("profile");
    account.data = json.getAsJsonObject("data");
    accountsByLoginId.put(key(account.loginId), account);
    session = GSON.fromJson(savedSession, SessionInfo.class);
    uidBySessionToken.put(session.getSessionToken(), account.uid);
  }

  private void succeed(GigyaCallback<?> callback, Object result) {
    @SuppressWarnings("unchecked")
    GigyaCallback<Object> cb = (GigyaCallback<Object>) callback;
    post(() -> cb.onSuccess(result));
  }

  private void fail(GigyaCallback<?> callback, GigyaError error) {
    post(() -> callback.onError(error));
  }

  private static void post(Runnable runnable) {
    new Handler(Looper.getMainLooper()).post(runnable);
  }

  private static String key(Object loginId) {
    return loginId == null ? "" : loginId.toString().trim().toLowerCase(java.util.Locale.ROOT);
  }

  private static boolean isBlank(String value) {
    return value == null || value.trim().isEmpty();
  }

  private static String newToken() {
    return UUID.randomUUID().toString().replace("-", "");
  }
}
