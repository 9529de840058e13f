package nz.co.valralor.vod;

import nz.co.valralor.vod.ui.MainActivityInjector;
import nz.co.valralor.vod.ui.SecondLevelActivityInjector;
import nz.co.valralor.vod.ui.base.BaseActivityInjector;

/**
 * Declares no members; it only gathers activity interfaces into one type.
 */
public abstract class AbstractVodActivity implements qc.a_2, tc.a_2.a_3, tc.e_2, xc.a_2,
        MainActivityInjector, SecondLevelActivityInjector, BaseActivityInjector {
}
