/*
 * Binds views and listeners into an object by reflection, driven by annotations. Each public entry
 * point first collects the object's class and its superclasses, stopping at the first android.,
 * java. or javax. class. It takes a layout from @ContentView where one applies, then passes a
 * ViewFinder to injectObject; the finder looks ids up in an activity window or in a root view.
 * injectObject binds View fields first and then attaches listeners for @OnEvent methods, using the
 * same finder for both. A field gets either its explicit @InjectView id or, when any class in the
 * chain has @AutoInjectView, the id resource named after the field.
 */
package com.dorbetro.nuonuo.newversion.inject;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.dorbetro.nuonuo.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 注解框架：@ContentView 设置布局，@AutoInjectView 按字段名绑定同名 id 的 view，
 * @InjectView 按 id 绑定，@OnEvent 绑定点击等监听。
 * 只处理本应用自己的类（android.* / java.* 的父类不扫描）。
 */
public class ViewInjectUtils {

    private static final String TAG = "ViewInjectUtils";

    /** 查找 view 的来源：activity 的窗口或者一个根 view */
    private interface ViewFinder {
        /**
         * Returns the view with the given id, or null when that source has none.
         */
        View find(int id);
    }

    /**
     * Activity：setContentView(@ContentView) 后绑定字段和事件
     */
    public static void inject(final Activity activity) {
        // setContentView must run before any lookup, because activity.findViewById finds nothing
        // until a layout is set and every field would stay null. Without @ContentView, the
        // activity must already have a layout for lookups to succeed.
        List<Class<?>> classes = appClasses(activity.getClass());
        int layoutId = contentViewOf(classes);
        if (layoutId != 0) {
            activity.setContentView(layoutId);
        }
        injectObject(activity, classes, activity, new ViewFinder() {
            @Override
            public View find(int id) {
                return activity.findViewById(id);
            }
        });
    }

    /**
     * Fragment：按 @ContentView 填充布局并绑定，返回根 view（没有 @ContentView 时返回 null）
     */
    public static View inject(Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        return injectFragment(fragment, inflater, container);
    }

    /**
     * support Fragment：同上
     */
    public static View inject(android.support.v4.app.Fragment fragment, LayoutInflater inflater, ViewGroup container) {
        return injectFragment(fragment, inflater, container);
    }

    private static View injectFragment(Object fragment, LayoutInflater inflater, ViewGroup container) {
        List<Class<?>> classes = appClasses(fragment.getClass());
        int layoutId = contentViewOf(classes);
        if (layoutId == 0) {
            return null;
        }
        final View root = inflater.inflate(layoutId, container, false);
        injectObject(fragment, classes, inflater.getContext(), new ViewFinder() {
            @Override
            public View find(int id) {
                return root.findViewById(id);
            }
        });
        return root;
    }

    /**
     * ViewHolder：从 view 中绑定 holder 的字段
     */
    public static void injectViewHolder(final View view, Object holder, Context context) {
        // Lookups are limited to the given item view, so each recycled cell fills its own holder.
        injectObject(holder, appClasses(holder.getClass()), context, new ViewFinder() {
            @Override
            public View find(int id) {
                return view.findViewById(id);
            }
        });
    }

    private static void injectObject(Object target, List<Class<?>> classes, Context context, ViewFinder finder) {
        // One @AutoInjectView anywhere in the chain, on a subclass or a superclass, turns on
        // name-based binding for the fields of every class in it.
        boolean auto = false;
        for (Class<?> c : classes) {
            if (c.isAnnotationPresent(AutoInjectView.class)) {
                auto = true;
                break;
            }
        }
        for (Class<?> c : classes) {
            injectFields(target, c, auto, context, finder);
        }
        for (Class<?> c : classes) {
            injectEvents(target, c, finder);
        }
    }

    private static void injectFields(Object target, Class<?> c, boolean auto, Context context, ViewFinder finder) {
        for (Field field : c.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || !View.class.isAssignableFrom(field.getType())) {
                continue;
            }
            int id = 0;
            InjectView injectView = field.getAnnotation(InjectView.class);
            if (injectView != null) {
                id = injectView.value();
            } else if (auto) {
                // id 资源名与字段名相同
                id = context.getResources().getIdentifier(field.getName(), "id", context.getPackageName());
            }
            if (id == 0) {
                continue;
            }
            View view = finder.find(id);
            if (view == null) {
                continue;
            }
            if (!field.getType().isInstance(view)) {
                throw new IllegalStateException("view " + field.getName() + " is " + view.getClass().getName()
                        + ", field " + c.getName() + "." + field.getName() + " needs " + field.getType().getName());
            }
            try {
                // Required because holder and activity fields are usually not public.
                field.setAccessible(true);
                field.set(target, view);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static void injectEvents(final Object target, Class<?> c, ViewFinder finder) {
        for (final Method method : c.getDeclaredMethods()) {
            OnEvent onEvent = method.getAnnotation(OnEvent.class);
            if (onEvent == null) {
                continue;
            }
            method.setAccessible(true);
            for (int id : onEvent.target()) {
                View view = finder.find(id);
                if (view == null) {
                    LogUtil.w(TAG, "@OnEvent " + method.getName() + ": no view 0x" + Integer.toHexString(id));
                    continue;
                }
                switch (onEvent.event()) {
                    case CLICK:
                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                invoke(target, method, v);
                            }
                        });
                        break;
                    case LONGCLICK:
                        view.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                Object r = invoke(target, method, v);
                                // A handler returning a Boolean decides whether the long press is
                                // consumed; a void or other return value counts as consumed.
                                return r instanceof Boolean ? (Boolean) r : true;
                            }
                        });
                        break;
                    case ITEM_CLICK:
                        // ITEM_CLICK on a view that is not an AdapterView attaches nothing and
                        // logs nothing.
                        if (view instanceof AdapterView) {
                            ((AdapterView<?>) view).setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                                    invoke(target, method, parent, v, position, id);
                                }
                            });
                        }
                        break;
                    default:
                        LogUtil.w(TAG, "@OnEvent " + onEvent.event() + " not supported");
                        break;
                }
            }
        }
    }

    /**
     * Unwraps InvocationTargetException so a RuntimeException or Error thrown by the handler
     * surfaces unchanged; a checked exception is wrapped in a RuntimeException.
     */
    private static Object invoke(Object target, Method method, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new RuntimeException(cause);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static int contentViewOf(List<Class<?>> classes) {
        for (Class<?> c : classes) {
            ContentView contentView = c.getAnnotation(ContentView.class);
            if (contentView != null) {
                return contentView.value();
            }
        }
        return 0;
    }

    /** 本类及父类，遇到 android / java 的类为止 */
    private static List<Class<?>> appClasses(Class<?> clazz) {
        // For a class B extending A extending Activity the list is [B, A], so framework fields and
        // methods are never scanned.
        List<Class<?>> list = new ArrayList<>();
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            String name = c.getName();
            if (name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.")) {
                break;
            }
            list.add(c);
        }
        return list;
    }
}
