package com.dorbetro.nuonuo.newversion.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * android activity ioc 注解<br>
 * 用法：@ContentView(R.layout.main)<br>
 * <p>
 * public class MainActivity extends BaseActivity {<br>
 * <br>
 * <br>
 * }<br>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface ContentView {
    /**
     * Layout resource id for the annotated class, read at runtime.
     */
    public int value();
}
