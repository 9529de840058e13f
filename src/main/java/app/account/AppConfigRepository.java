/*
 * Loads app parameters, feature flags and ad parameters from a Retrofit config service and caches
 * them in subjects. getAppParams renews the app params subject and combines the params and
 * features requests. It stores both in session state, pushes the params into the subject, and also
 * starts the ad params request. A failed features request falls back to default features, while a
 * failed params request fails the subject. observeAppParams and getAdParams return the cached
 * subjects, making a new one only when none exists or the old one has terminated.
 */
package app.account;

import android.util.Pair;

import calladapter.RxCallAdapters;

import config.ConfigApi;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;

import network.RetrofitBroker;

import nz.co.valralor.vod.MediaApp;
import nz.co.minonia.common.model.AdParams;
import nz.co.minonia.common.model.AppParams;
import nz.co.minonia.common.model.Features;

import subjects.SingleValueSubject;
import subjects.ValueSubject;

import retrofit2.converter.gson.GsonConverterFactory;

import app.interceptor.Preferences;

@Deprecated
public class AppConfigRepository extends RetrofitBroker<ConfigApi> {
    private SingleValueSubject<AdParams> adParamsSubject;
    private ValueSubject<AppParams> appParamsSubject;
    private final String sourceId;

    public AppConfigRepository(String sourceId, String baseUrl, Preferences preferences) {
        super(baseUrl, preferences, ConfigApi.class, GsonConverterFactory.create(), RxCallAdapters.create());
        this.sourceId = sourceId;
        // The source ID goes into session state as soon as the repository is built.
        MediaApp.requireApp().getSessionState().setSourceId(sourceId);
    }

    // Recreates the subject when there is none yet or the previous one has terminated.
    private void renewAppParams() {
        synchronized (this) {
            if (this.appParamsSubject == null) {
                this.appParamsSubject = ValueSubject.create();
            } else if (this.appParamsSubject.isTerminated()) {
                this.appParamsSubject = ValueSubject.create();
            }
        }
    }

    private void onParamsError(Throwable it) {
        // Called from doOnError on the params request, so the subject, and any Single from
        // getAppParams, fails with that same error.
        this.appParamsSubject.onError(it);
    }

    private static Features defaultFeatures(Throwable throwable) {
        return Features.Companion.getDefaults();
    }

    private void onParamsLoaded(Pair<AppParams, Features> it) {
        MediaApp.requireApp().getSessionState().setFeatures(it.second);
        MediaApp.requireApp().getSessionState().setAppParams(it.first);
        this.appParamsSubject.onNext(it.first);
    }

    public Single<AppParams> getAppParams() {
        renewAppParams();
        // combineLatest emits once both requests have produced a value. The empty error handler
        // keeps the params error, already forwarded to the subject, away from RxJava's global
        // error handler.
        Observable.combineLatest(this.service.fetchAppParams().toObservable().doOnError(it -> onParamsError(it)), this.service.fetchFeatures().toObservable().onErrorReturn(it -> defaultFeatures(it)), (params, features) -> new Pair(params, features)).subscribe(it -> onParamsLoaded(it), it -> { });
        // Every app params load also warms the ad params cache; its result is not used here.
        getAdParams();
        return this.appParamsSubject.firstOrError();
    }

    // Starts a new ad params request only when there is no usable cached subject.
    public Single<AdParams> getAdParams() {
        if (this.adParamsSubject == null || this.adParamsSubject.isTerminated()) {
            this.adParamsSubject = SingleValueSubject.create();
            // The subject subscribes straight to the request, so it gets the ad params or the
            // request's error.
            this.service.fetchAdParams().subscribe(this.adParamsSubject);
        }
        return this.adParamsSubject;
    }

    public Observable<AppParams> observeAppParams() {
        renewAppParams();
        return this.appParamsSubject;
    }

    public String getSourceId() {
        return this.sourceId;
    }
}
