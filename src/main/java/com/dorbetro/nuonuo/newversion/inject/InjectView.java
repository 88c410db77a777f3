package com.dorbetro.nuonuo.newversion.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * android activity view ioc 注解 <br>
 * 用法：@InjectView(R.id.text) TextView textView;<br>
 * <p>
 * public class MainActivity extends BaseActivity {<br>
 * <p>
 * <br>
 * }<br>
 */

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface InjectView {

    /**
     * Resource id of the view to bind into the annotated field, read at runtime.
     */
    public int value();

}
