package nz.co.valralor.vod;

/**
 * Declares no members; it only gathers the listed interfaces together.
 */
public abstract class AbstractVodHelper implements qc.b_2, uc.a_2.a_3,
        uc.b_2.d_2, xc.a_2 {
}
