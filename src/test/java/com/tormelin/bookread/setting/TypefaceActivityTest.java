package com.tormelin.bookread.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.tormelin.bookread.R;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.AppContext;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/** TypefaceActivity opened by its intent: a font cell of its grid clicked is stored for day and night. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.tormelin.bookread.typefacetest")
public class TypefaceActivityTest {

    @Test
    public void clickedFontIsStoredForDayAndNight() {
        AppContext.init(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypefaceActivity.class);
        TypefaceActivity activity = Robolectric.buildActivity(TypefaceActivity.class, intent).setup().get();
        assertEquals("Font", ((NavigationBar) activity.findViewById(R.id.navigationBar)).getTitle());

        ArrayList<FontOption> fonts = new ArrayList<>();
        for (String name : new String[] {"Serif", "Kai"}) {
            FontOption f = new FontOption();
            f.name = name;
            fonts.add(f);
        }
        GridView grid = activity.findViewById(R.id.scheme_font);
        ReaderController adapter = new ReaderController(activity, fonts);
        adapter.getView(1, null, grid).performClick();
        SharedPreferences font = RuntimeEnvironment.getApplication().getSharedPreferences("font", 0);
        assertEquals("Kai", font.getString("fontStyleDayMode", null));
        assertEquals("Kai", font.getString("fontStyleNightMode", null));
    }
}
