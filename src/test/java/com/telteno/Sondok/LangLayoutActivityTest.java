/*
 * Builds the language screen and checks that each of the ten flag ids resolves to a
 * RoundedImageView that holds a drawable.
 */
package com.telteno.Sondok;

import static org.junit.Assert.assertNotNull;

import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Job 16: the language screen shows the ten flags of lang_layout. */
@RunWith(RobolectricTestRunner.class)
public class LangLayoutActivityTest {
    @Test
    public void showsTheTenFlags() {
        LangLayoutActivity activity = Robolectric.buildActivity(LangLayoutActivity.class).setup().get();
        int[] flags = {R.id.btn_france, R.id.btn_usa, R.id.btn_spain, R.id.btn_catalonia, R.id.btn_germany,
                R.id.btn_morocco, R.id.btn_turkey, R.id.btn_russia, R.id.btn_italy, R.id.btn_china};
        for (int flag : flags) {
            RoundedImageView view = activity.findViewById(flag);
            // An id missing from the layout fails as a null view before this check; a view with no
            // image fails the check itself.
            assertNotNull(view.getDrawable());
        }
    }
}
