/*
 * A chain step that, for the ko-KR locale with a configured age level of 15 or more, holds the
 * event until the user answers an age check. In every other case it hands the event straight to
 * the next processor. The verify view reports back through the AgeListener methods, which close
 * the pending currentEvent.
 */
package com.lanrato.riversdk.global.process;

import android.app.Activity;

import com.lanrato.riversdk.common.utils.ResourceUtils;
import com.lanrato.riversdk.core.model.LocaleInfo;
import com.lanrato.riversdk.core.process.ChainProcesser;
import com.lanrato.riversdk.core.process.ProcessEvent;
import com.lanrato.riversdk.global.age.AgeListener;
import com.lanrato.riversdk.global.manager.privacy.PrivacyManager;
import com.lanrato.riversdk.global.view.AgeVerifyView;

public class AgeProcesser extends ChainProcesser implements AgeListener {

    public AgeProcesser(Activity activity, ChainProcesser nextProcesser) {
        super(activity, nextProcesser);
    }

    @Override
    protected int process(ProcessEvent event) {
        String lang = LocaleInfo.getInstance().getLanguage();
        int requiredAge = activity.getResources().getInteger(ResourceUtils.getIntegerId(activity, "g1_age_level"));

        // Verification is needed only when both conditions hold. For example, "ko-KR" with
        // g1_age_level 18 continues below, while "ko-KR" with 12, or any other language, goes to
        // the next processor.
        if (!"ko-KR".equals(lang) || requiredAge<15) {
            return super.process(event);
        }

        // PrivacyManager decides whether the check is still needed; if not, the event passes on
        // without showing the view.
        boolean isNeedVerify = PrivacyManager.getInstance().needAgeVerify(activity);
        if (!isNeedVerify) {
            return super.process(event);
        }

        AgeVerifyView ageVerifyView = new AgeVerifyView(activity, this);
        ageVerifyView.show();

        // the event is finished later by the age verify callbacks
        return 2;
    }

    @Override
    public void satifyRequiredAge() {
        // The verified state is saved first, then the pending event is closed as PASSED.
        PrivacyManager.getInstance().saveAgeVerifyState(activity, PrivacyManager.AGE_VERIFIED);
        finish(currentEvent, PASSED);
    }

    @Override
    public void underRequiredAge() {
        // Being under the required age closes the event with code 1 and saves no state.
        finish(currentEvent, 1);
    }
}
