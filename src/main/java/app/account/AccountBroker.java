/*
 * Wraps the Gigya account SDK and a Retrofit account service behind RxJava types, adapting each
 * callback-based SDK call through Single.create or Completable.create. Nothing reaches the SDK
 * until the returned stream is subscribed, and SDK errors are wrapped as GigyaException.
 * Registration runs in order: check that the login ID is available, request a registration token,
 * then register. updateAccount sends account info before it finalizes registration with the
 * account's own token. Facebook login results go through one shared accountSubject, which stays
 * set until clearAccount and also decides whether observeAccount works. Successful logins, fetches
 * and finalizations push user info into the app session state.
 */
package app.account;

import app.messaging.AccountApi;

import app.ui.JsonNullUtils;

import calladapter.RxCallAdapters;

import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.gigya.android.sdk.GigyaCallback;
import com.gigya.android.sdk.GigyaLoginCallback;
import com.gigya.android.sdk.account.models.Profile;
import com.gigya.android.sdk.api.GigyaApiResponse;
import com.gigya.android.sdk.network.GigyaError;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import io.reactivex.rxjava3.core.Completable;
import io.reactivex.rxjava3.core.CompletableEmitter;
import io.reactivex.rxjava3.core.CompletableSource;
import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleEmitter;
import io.reactivex.rxjava3.core.SingleSource;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import app.rx.mainthread.MainThreadScheduler;

import app.util2.ProfileSerializer;

import logging.Logger;

import network.RetrofitBroker;

import nz.co.valralor.vod.MediaApp;
import nz.co.minonia.common.model.PrivacyPolicy;
import nz.co.valralor.vod.models.account.MWAccount;
import nz.co.valralor.vod.models.account.MWData;
import nz.co.valralor.vod.models.account.MWDataDeserializer;
import nz.co.minonia.common.model.Episode;
import nz.co.minonia.common.model.HelpContent;
import nz.co.minonia.common.model.WatchState;
import nz.co.minonia.common.model.WatchStateHistory;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.converter.gson.GsonConverterFactory;

import ads.logging.StringUtilsKt;

import app.interceptor.Preferences;

import errors.ApiException;
import errors.GigyaErrorCode;
import errors.GigyaException;

import subjects.ValueSubject;

public class AccountBroker extends RetrofitBroker<AccountApi> {
    /**
     * Created by loginWithFacebook and reset only by clearAccount. While it is non-null, a second
     * Facebook login fails at once and observeAccount hands this same subject out again.
     */
    private ValueSubject<MWAccount> accountSubject;
    public ValueSubject<List<Episode>> episodesSubject = ValueSubject.create();
    /**
     * Gson with the MWDataDeserializer registered for MWData. It parses account JSON from raw SDK
     * responses and serializes account data in sendAccountInfo.
     */
    private final Gson gson;

    public AccountBroker(String baseUrl, Preferences preferences) {
        // The call adapter gets its own single-thread executor, so this broker's Retrofit calls
        // are not run on the caller's thread.
        super(baseUrl, preferences, AccountApi.class, GsonConverterFactory.create(), RxCallAdapters.createWithExecutor(Executors.newSingleThreadExecutor()));
        GsonBuilder builder = new GsonBuilder();
        builder.registerTypeAdapter(MWData.class, new MWDataDeserializer());
        this.gson = builder.create();
    }

    private Single<String> requestRegToken() {
        // Deferred: each subscription sends its own initRegistration request and yields the
        // regToken it returns.
        return Single.create(emitter -> initRegistration((SingleEmitter) emitter));
    }

    /**
     * Uses the profile email both as login ID and in params, with finalizeRegistration set so the
     * register call also completes the registration. Profile and data are sent as JSON built by
     * JsonNullUtils. The outcome is a single success or a wrapped GigyaException on the emitter.
     */
    private void registerAccount(MWAccount accountIn, String password, String regToken, final SingleEmitter<MWAccount> emitter) {
        Map<String, Object> params = new HashMap<>();
        params.put("email", accountIn.getProfile().getEmail());
        params.put("password", password);
        params.put("regToken", regToken);
        params.put("finalizeRegistration", Boolean.TRUE);
        params.put("profile", JsonNullUtils.INSTANCE.toJson(accountIn.getProfile()));
        params.put("data", JsonNullUtils.INSTANCE.toJson(accountIn.getData()));
        params.put("regSource", "DemoClient");
        MediaApp.requireApp().getGigya().register(accountIn.getProfile().getEmail(), password, params, new GigyaLoginCallback<MWAccount>() {
            @Override
            public void onSuccess(MWAccount obj) {
                emitter.onSuccess(obj);
            }

            @Override
            public void onError(GigyaError error) {
                emitter.onError(new GigyaException(error));
            }
        });
    }

    private void checkLoginIdAvailable(String loginId, final SingleEmitter<Boolean> emitter) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginID", loginId);
        MediaApp.requireApp().getGigya().send("accounts.isAvailableLoginID", params, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onError(GigyaError error) {
                emitter.onError(new GigyaException(error));
            }

            @Override
            public void onSuccess(GigyaApiResponse obj) {
                // booleanValue() unboxes the field, so a null value here would throw
                // NullPointerException before the emitter is reached.
                boolean available = obj.getField("isAvailable", Boolean.class).booleanValue();
                emitter.onSuccess(available);
            }
        });
    }

    private void requestFinalizeRegistration(String regToken, final SingleEmitter<MWAccount> emitter) {
        Map<String, Object> params = new HashMap<>();
        params.put("regToken", regToken);
        MediaApp.requireApp().getGigya().send("accounts.finalizeRegistration", params, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onError(GigyaError error) {
                emitter.onError(new GigyaException(error));
            }

            @Override
            public void onSuccess(GigyaApiResponse obj) {
                // Parsed with this class's Gson rather than a default one, so the custom MWData
                // deserializer applies to the data part.
                MWAccount account = AccountBroker.this.gson.fromJson(obj.asJson(), MWAccount.class);
                emitter.onSuccess(account);
            }
        });
    }

    private static void saveUserInfo(MWAccount account) {
        // Used after finalizeRegistration succeeds, so the session reflects the newly completed
        // account.
        MediaApp.requireApp().getSessionState().updateUserInfo(account.getUserInfo());
    }

    private void fetchAccount(boolean reloadAccount, final SingleEmitter<MWAccount> emitter) {
        MediaApp.requireApp().getGigya().getAccount(reloadAccount, new GigyaCallback<MWAccount>() {
            @Override
            public void onSuccess(MWAccount obj) {
                // Session user info is refreshed before emitting, so subscribers already see the
                // updated session when they get the account.
                MediaApp.requireApp().getSessionState().updateUserInfo(obj.getUserInfo());
                emitter.onSuccess(obj);
            }

            @Override
            public void onError(GigyaError error) {
                emitter.onError(new GigyaException(error));
            }
        });
    }

    private void initRegistration(final SingleEmitter<String> emitter) {
        // Sent with no parameters. The response's regToken field is the token that registerAccount
        // later needs.
        MediaApp.requireApp().getGigya().send("accounts.initRegistration", null, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onError(GigyaError error) {
                emitter.onError(new GigyaException(error));
            }

            @Override
            public void onSuccess(GigyaApiResponse obj) {
                emitter.onSuccess(obj.getField("regToken", String.class));
            }
        });
    }

    private void linkAccounts(String loginId, String password, String regToken, final SingleEmitter<MWAccount> emitter) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginID", loginId);
        params.put("password", password);
        params.put("regToken", regToken);
        MediaApp.requireApp().getGigya().send("accounts.linkAccounts", params, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onError(GigyaError error) {
                emitter.onError(new GigyaException(error));
            }

            @Override
            public void onSuccess(GigyaApiResponse obj) {
                // A response can reach onSuccess while still carrying a positive error code. That
                // case becomes an error instead of being parsed as an account.
                if (obj.getErrorCode() > 0) {
                    emitter.onError(new GigyaException(obj));
                } else {
                    MWAccount account = AccountBroker.this.gson.fromJson(obj.asJson(), MWAccount.class);
                    emitter.onSuccess(account);
                }
            }
        });
    }

    /**
     * Casts the untyped flatMap value back to MWAccount and passes it through toAccountSingle
     * unchanged.
     */
    private SingleSource emitLinkedAccount(String regToken, Object o) {
        return toAccountSingle(regToken, (MWAccount) o);
    }

    private void loginWithPassword(String username, String password, final SingleEmitter<MWAccount> emitter) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginID", username);
        params.put("password", password);
        MediaApp.requireApp().getGigya().login(params, new GigyaLoginCallback<MWAccount>() {
            @Override
            public void onSuccess(MWAccount obj) {
                // A null account on success is turned into an error, because an RxJava Single
                // cannot emit null.
                if (obj != null) {
                    MediaApp.requireApp().getSessionState().updateUserInfo(obj.getUserInfo());
                    emitter.onSuccess(obj);
                    return;
                }
                emitter.onError(new GigyaException());
            }

            @Override
            public void onError(GigyaError e) {
                emitter.onError(new GigyaException(e));
            }
        });
    }

    private void performLogout(final CompletableEmitter emitter) {
        MediaApp.requireApp().getGigya().logout(new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onError(GigyaError error) {
                // Logout errors become a plain Exception carrying the SDK message, not the
                // GigyaException used by the other calls.
                emitter.onError(new Exception(error.getLocalizedMessage()));
            }

            @Override
            public void onSuccess(GigyaApiResponse obj) {
                // Runs only after the SDK logout succeeds. It clears cached shows and session user
                // info, and logs out of the Facebook SDK, before completing.
                MediaApp.requireApp().getShowBroker().clearShows();
                MediaApp.requireApp().getSessionState().updateUserInfo(null);
                LoginManager.getInstance().logOut();
                emitter.onComplete();
            }
        });
    }

    /**
     * Registers with the token from requestRegToken, then passes the new account through
     * emitAccount unchanged.
     */
    private SingleSource completeRegistration(MWAccount accountIn, String password, String regToken) {
        return registerAccountSingle(regToken, accountIn, password).flatMap(account -> emitAccount(regToken, account));
    }

    /**
     * An available login ID leads to a fresh token and registration. Otherwise it fails with
     * GIGYA_ACCOUNT_ALREADY_EXISTS without any further SDK call.
     */
    private SingleSource registerIfAbsent(final MWAccount accountIn, final String password, Boolean isAvailable) {
        if (isAvailable.booleanValue()) {
            return requestRegToken().flatMap(regToken -> completeRegistration(accountIn, password, regToken));
        }
        return Single.error(new GigyaException(GigyaErrorCode.GIGYA_ACCOUNT_ALREADY_EXISTS));
    }

    private SingleSource emitAccount(String regToken, MWAccount account) {
        return toAccountSingle(regToken, account);
    }

    /**
     * Completes on any successful response without reading it. Only SDK errors fail the
     * Completable.
     */
    private void resetPassword(String loginId, final CompletableEmitter emitter) {
        Map<String, Object> params = new HashMap<>();
        params.put("loginID", loginId);
        MediaApp.requireApp().getGigya().send("accounts.resetPassword", params, new GigyaCallback<GigyaApiResponse>() {
            @Override
            public void onError(GigyaError error) {
                emitter.onError(new GigyaException(error));
            }

            @Override
            public void onSuccess(GigyaApiResponse obj) {
                emitter.onComplete();
            }
        });
    }

    /**
     * Writes profile and data to the pending registration named by the account's regToken. The
     * profile goes through ProfileSerializer and the data through this class's Gson, so the two
     * use different serializers.
     */
    private void sendAccountInfo(MWAccount account, final CompletableEmitter emitter) {
        Map<String, Object> params = new HashMap<>();
        params.put("regToken", account.getRegToken());
        params.put("profile", ProfileSerializer.INSTANCE.toJsonString(account.getProfile()));
        params.put("data", this.gson.toJson(account.getData()));
        params.put("regSource", "DemoClient");
        MediaApp.requireApp().getGigya().send("accounts.setAccountInfo", params, new GigyaLoginCallback<GigyaApiResponse>() {
            @Override
            public void onSuccess(GigyaApiResponse obj) {
                emitter.onComplete();
            }

            @Override
            public void onError(GigyaError error) {
                emitter.onError(new GigyaException(error));
            }
        });
    }

    /**
     * Finalizes with the regToken stored on the account, such as the one set from a pending
     * Facebook registration.
     */
    private SingleSource finalizeAccountRegistration(MWAccount account) {
        return finalizeRegistration(account.getRegToken());
    }

    /**
     * Logs the failure and swaps in a completed Completable, so the bare subscribe() in
     * saveWatchProgress never gets an error it has no handler for.
     */
    private static CompletableSource logProgressError(Throwable throwable) {
        Logger.log("ProfileBroker", throwable, "Error updating video watched progress");
        return Completable.complete();
    }

    /**
     * Returns the account as it is; regToken is not read.
     */
    private Single<MWAccount> toAccountSingle(String regToken, MWAccount account) {
        return Single.just(account);
    }

    private Completable saveAccount(MWAccount accountIn) {
        // Deferred: setAccountInfo is sent once per subscription.
        return Completable.create(emitter -> sendAccountInfo(accountIn, emitter));
    }

    private Single<MWAccount> registerAccountSingle(String regToken, MWAccount account, String password) {
        return Single.create(emitter -> registerAccount(account, password, regToken, (SingleEmitter) emitter));
    }

    private Single<Boolean> checkLoginIdSingle(String loginId) {
        return Single.create(emitter -> checkLoginIdAvailable(loginId, (SingleEmitter) emitter));
    }

    private Single<MWAccount> finalizeRegistration(String regToken) {
        // Stores the finalized account's user info in session state before the account reaches
        // subscribers.
        return Single.<MWAccount>create(emitter -> requestFinalizeRegistration(regToken, (SingleEmitter) emitter)).doOnSuccess(account -> saveUserInfo(account));
    }

    public Single<PrivacyPolicy> getPrivacyPolicy() {
        return this.service.getPrivacyPolicy();
    }

    Single<WatchStateHistory> getWatchStateHistory() {
        return this.service.getWatchStateHistory();
    }

    /**
     * True from loginWithFacebook until clearAccount, whether or not that login has finished.
     */
    public boolean hasFacebookLoginSubject() {
        return this.accountSubject != null;
    }

    /**
     * A null or empty login ID or token fails at once with GIGYA_LINK_ACCOUNT_FAILURE; the
     * password is not checked. Otherwise it links through the SDK and emits the parsed account.
     */
    public Single<MWAccount> linkAccount(String credentials, String password, String regToken) {
        if (StringUtilsKt.isNullOrEmpty(credentials) || StringUtilsKt.isNullOrEmpty(regToken)) {
            return Single.error(new GigyaException(GigyaErrorCode.GIGYA_LINK_ACCOUNT_FAILURE));
        }
        return Single.create(emitter -> linkAccounts(credentials, password, regToken, (SingleEmitter) emitter)).flatMap(account -> emitLinkedAccount(regToken, account));
    }

    /**
     * Allows only one Facebook login at a time. The check and creation of the subject are
     * synchronized, and any call while it exists fails with GIGYA_FACEBOOK_LOGIN_IN_ERROR until
     * clearAccount. The returned Single takes the first value or error that the SDK callbacks push
     * into the subject.
     */
    public Single<MWAccount> loginWithFacebook() {
        synchronized (this) {
            if (this.accountSubject != null) {
                return Single.error(new GigyaException(GigyaErrorCode.GIGYA_FACEBOOK_LOGIN_IN_ERROR));
            }
            this.accountSubject = ValueSubject.create();
        }
        Logger.log("Facebook", "Logging in");
        Map<String, Object> params = new HashMap<>();
        params.put("provider", "facebook");
        params.put("facebookReadPermissions", "public_profile,email");
        params.put("sessionExpiration", "-2");
        params.put("facebookLoginBehavior", LoginBehavior.NATIVE_WITH_FALLBACK);
        MediaApp.requireApp().getGigya().login("facebook", params, new GigyaLoginCallback<MWAccount>() {
            @Override
            public void onSuccess(MWAccount obj) {
                Logger.log("Facebook", "Logging in successfully");
                MediaApp.requireApp().getSessionState().updateUserInfo(obj.getUserInfo());
                AccountBroker.this.accountSubject.onNext(obj);
            }

            @Override
            public void onError(GigyaError error) {
                Logger.log("Facebook", "Logging in error: %s", error);
                ApiException e = new GigyaException(error);
                if (e.getErrorCode() == GigyaErrorCode.GIGYA_PENDING_REGISTRATION) {
                    // Registration still has to be completed: emit the partial account with its reg token.
                    try {
                        JSONObject jsonObject = new JSONObject(error.getData());
                        // accountInfo is parsed as the account, and its nested profile object is
                        // parsed once more as the profile.
                        MWAccount account = AccountBroker.this.gson.fromJson(jsonObject.getString("accountInfo"), MWAccount.class);
                        account.setProfile(AccountBroker.this.gson.fromJson(jsonObject.getJSONObject("accountInfo").getString("profile"), Profile.class));
                        account.setRegToken(jsonObject.getString("regToken"));
                        AccountBroker.this.accountSubject.onNext(account);
                    } catch (JSONException ex) {
                        ex.printStackTrace();
                    }
                } else if (e.getErrorCode() != GigyaErrorCode.GIGYA_ACCOUNT_ALREADY_EXISTS) {
                    AccountBroker.this.accountSubject.onError(e);
                    LoginManager.getInstance().logOut();
                }
            }

            @Override
            public void onOperationCanceled() {
                Logger.log("Facebook", "Logging in cancelled");
                // Null-checked because clearAccount may already have dropped the subject before
                // the cancel callback runs.
                if (AccountBroker.this.accountSubject != null) {
                    AccountBroker.this.accountSubject.onError(new GigyaException(GigyaError.cancelledOperation()));
                }
                super.onOperationCanceled();
            }
        });
        return this.accountSubject.firstOrError();
    }

    public Single<MWAccount> login(String username, String password) {
        return Single.create(emitter -> loginWithPassword(username, password, (SingleEmitter) emitter));
    }

    public Completable logout() {
        return Completable.create(emitter -> performLogout(emitter));
    }

    public Single<MWAccount> register(MWAccount accountIn, String password) {
        // The profile email must be confirmed free as a login ID first; only then does
        // registerIfAbsent start the registration.
        return checkLoginIdSingle(accountIn.getProfile().getEmail()).flatMap(isAvailable -> registerIfAbsent(accountIn, password, (Boolean) isAvailable));
    }

    public Completable requestPasswordReset(String loginId) {
        return Completable.create(emitter -> resetPassword(loginId, emitter));
    }

    public Observable<MWAccount> observeAccount() {
        // Fails unless a Facebook login has created the subject. Otherwise each caller subscribes
        // to that same subject to receive its login results.
        if (!hasFacebookLoginSubject()) {
            return Observable.error(new GigyaException(GigyaErrorCode.GIGYA_FACEBOOK_LOGIN_IN_ERROR));
        }
        Logger.log("Facebook", "Resubscribe to facebook login state");
        return this.accountSubject;
    }

    public Single<MWAccount> updateAccount(MWAccount account) {
        // setAccountInfo has to complete before finalization. Single.defer waits to build the
        // finalize step until saveAccount completes, and an error there skips it.
        return saveAccount(account).andThen(Single.defer(() -> finalizeAccountRegistration(account)));
    }

    public void saveWatchProgress(String contentId, String mediaId, long positionMillis, String token, String extra) {
        // The position is cut to whole seconds, for example 90500 ms becomes 90. Results come on
        // the main thread, errors are logged and swallowed, and the call returns without waiting.
        this.service.updateWatchState(new WatchState(contentId, mediaId, "", positionMillis / 1000, null, token, extra, "", null, "")).observeOn(MainThreadScheduler.mainThread()).onErrorResumeNext(throwable -> logProgressError(throwable)).subscribe();
    }

    public void clearAccount() {
        // Drops the Facebook login subject so a new loginWithFacebook can start, and
        // observeAccount fails again until then.
        this.accountSubject = null;
    }

    public Single<MWAccount> getAccount(boolean reloadAccount) {
        // Deferred; a successful fetch also refreshes session user info before emitting.
        return Single.create(emitter -> fetchAccount(reloadAccount, (SingleEmitter) emitter));
    }

    public Single<HelpContent> getHelpContent() {
        return this.service.getHelpContent();
    }
}
