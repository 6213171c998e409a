package app.main;

import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void placeholderDrawableLoads() {
        assertNotNull(RuntimeEnvironment.getApplication().getDrawable(2131165297));
        assertNotNull(RuntimeEnvironment.getApplication().getString(R.string.google_app_id));
    }
}
