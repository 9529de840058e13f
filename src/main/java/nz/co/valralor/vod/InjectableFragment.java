package nz.co.valralor.vod;

/**
 * Declares no members; it only combines the listed interfaces.
 */
public abstract class InjectableFragment implements uc.b_2.b_3, xc.a_2, ApplicationInjector {
}
