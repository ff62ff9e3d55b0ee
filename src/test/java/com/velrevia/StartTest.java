package com.velrevia;

import android.view.View;

import com.velrevia.activity.MainActivity;
import com.velrevia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends HostTest {
    @Test
    public void emptyStart() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.EmptyAccountListTextView).getVisibility());
        runStartedServices();
        waitUntil(() -> app.getClientInfo() != null);
        assertEquals("product_free", app.getClientInfo().product_key);
    }
}
