/*
 * One Robolectric test of AgentManager.checkLoading on the shared manager instance. While the
 * engine has not reported, the first call returns false and starts AgentActivity for result with
 * the given request code, and a repeat call returns true. Once the manager's callback reports "OK"
 * and the looper is idled, the loading screen finishes with RESULT_OK, and checkLoading returns
 * true from then on.
 */
package dorlato.codeguard.agent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.selvetra.touchenappfree.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class AgentLoadingTest {

    @Test
    public void loadingScreenHoldsTheWooriStartUntilTheEngineReportsOk() throws Exception {
        // A plain activity acts as the caller that would be held back.
        Activity woori = Robolectric.buildActivity(Activity.class).setup().get();
        // This is a shared instance, so its state carries from one call to the next within the
        // test.
        AgentManager manager = AgentManager.getInstance();

        // Not connected: refused, and the loading screen is started for request 9999, once.
        assertFalse(manager.checkLoading(woori, 9999, R.drawable.af_img_wooriintro, false));
        ShadowActivity.IntentForResult started = shadowOf(woori).getNextStartedActivityForResult();
        assertEquals(9999, started.requestCode);
        assertEquals(AgentActivity.class.getName(), started.intent.getComponent().getClassName());
        // A second call while the first loading screen is still pending returns true.
        assertTrue(manager.checkLoading(woori, 9999, R.drawable.af_img_wooriintro, false));

        ActivityController<AgentActivity> loading =
                Robolectric.buildActivity(AgentActivity.class, started.intent).setup();
        // This is the engine's report going through the manager's callback field.
        manager.callback.report("OK", 0);
        // Idling lets the loading screen's posted finish run.
        ShadowLooper.idleMainLooper();
        assertTrue(loading.get().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(loading.get()).getResultCode());

        // Connected: the start goes on without the loading screen.
        assertTrue(manager.checkLoading(woori, 9999, R.drawable.af_img_wooriintro, false));
    }
}
