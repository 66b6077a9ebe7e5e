package com.tormelin.bookread.setting;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.GridView;

import com.tormelin.bookread.R;
import com.tormelin.bookread.setting.color.FontManager;
import com.tormelin.common.view.NavigationBar;
import com.tormelin.commonlib.AppContext;
import com.tormelin.commonlib.storage.StorageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * TypefaceActivity opened by its intent lists the default font and the fonts of the local font store;
 * a clicked font is stored for day and night and becomes the reader's font (what its font dialog reads).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, instrumentedPackages = "com.tormelin.bookread.typefacetest")
public class TypefaceActivityTest {

    private static String names(GridView grid) {
        StringBuilder s = new StringBuilder();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) s.append(i == 0 ? "" : ",").append(((FontOption) grid.getAdapter().getItem(i)).name);
        return s.toString();
    }

    @Test
    public void gridListsTheStoredFontsAndAPickedFontIsTheReadersFont() throws Exception {
        AppContext.init(RuntimeEnvironment.getApplication());
        File dir = new File(StorageUtils.getWritablePath(FontManager.fontDirPath));
        dir.mkdirs();
        File kai = new File(dir, "Kai.ttf");
        kai.createNewFile();
        new File(dir, "Serif.TTF").createNewFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TypefaceActivity.class);
        ActivityController<TypefaceActivity> c = Robolectric.buildActivity(TypefaceActivity.class, intent).setup();
        TypefaceActivity activity = c.get();
        assertEquals("Font", ((NavigationBar) activity.findViewById(R.id.navigationBar)).getTitle());
        GridView grid = activity.findViewById(R.id.scheme_font);
        assertEquals("Default,Kai,Serif", names(grid));

        grid.getChildAt(1).performClick();
        SharedPreferences font = RuntimeEnvironment.getApplication().getSharedPreferences("font", 0);
        assertEquals("Kai", font.getString("fontStyleDayMode", null));
        assertEquals("Kai", font.getString("fontStyleNightMode", null));
        assertEquals("Kai", ReadSettings.getInstance().getFontName());

        // The picked font's file is gone: back on the screen, the reader falls back to the default font.
        kai.delete();
        c.pause().resume();
        assertEquals("Default,Serif", names(grid));
        assertEquals("Default", ReadSettings.getInstance().getFontName());
    }
}
