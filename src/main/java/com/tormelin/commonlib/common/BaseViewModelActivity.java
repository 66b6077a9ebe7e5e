package com.tormelin.commonlib.common;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewbinding.ViewBinding;

import com.gyf.immersionbar.ImmersionBar;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Base of the screens with a view binding: sets the layout of getLayoutId, binds it with the
 * binding class the subclass names (B) (or shows the binding of inflateBinding), then calls
 * initView and initViews. View models come from
 * the activity's ViewModelProvider.
 */
public abstract class BaseViewModelActivity<B extends ViewBinding> extends BaseActivity {
    protected B binding;
    protected B viewBinding;

    public abstract int getLayoutId();

    public void initView() {
    }

    public void initViews() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        View content = createContentView();
        B inflated = content == null ? inflateBinding() : null;
        if (content != null) {
            // The screen built its content view and set its binding itself.
            setContentView(content);
            viewBinding = binding;
        } else if (inflated != null) {
            setContentView(inflated.getRoot());
            binding = viewBinding = inflated;
        } else {
            setContentView(getLayoutId());
            binding = viewBinding = bindView(((ViewGroup) findViewById(android.R.id.content)).getChildAt(0));
        }
        if (isImmersive()) {
            ImmersionBar.with(this).transparentStatusBar().init();
        }
        initView();
        initViews();
    }

    /** True for a screen shown without the status bar. */
    public boolean isFullScreen() {
        return false;
    }

    /** True for a screen drawn under a transparent status bar. */
    public boolean isImmersive() {
        return false;
    }

    /** A content view the screen builds itself (setting binding); null (the default) uses the binding. */
    public View createContentView() {
        return null;
    }

    /** A binding the screen inflates itself; null (the default) sets getLayoutId() and binds it. */
    protected B inflateBinding() {
        return null;
    }

    /** Binds the content view: calls the static bind(View) of the binding class named as B. */
    @SuppressWarnings("unchecked")
    protected B bindView(View root) {
        Class<?> c = getClass();
        while (c != null && c.getSuperclass() != BaseViewModelActivity.class) c = c.getSuperclass();
        if (c == null || root == null) return null;
        Type t = c.getGenericSuperclass();
        if (!(t instanceof ParameterizedType)) return null;
        Type arg = ((ParameterizedType) t).getActualTypeArguments()[0];
        if (!(arg instanceof Class)) return null;
        try {
            return (B) ((Class<?>) arg).getMethod("bind", View.class).invoke(null, root);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot bind " + arg, e);
        }
    }

    public <T extends ViewModel> T getViewModel(Class<T> modelClass) {
        return new ViewModelProvider(this).get(modelClass);
    }

    public ViewModel obtainViewModel(Class<? extends ViewModel> modelClass) {
        return getViewModel(modelClass);
    }
}
