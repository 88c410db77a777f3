package com.dorbetro.nuonuo.newversion.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 自动获得注解所有的view ,用于某些无法使用反射方式获得view的地方 <br>
 * 用法：@AutoInjectView<br>
 * <p>
 * public class MainActivity extends BaseActivity {<br>
 * <br>
 * TextView text;  //并不需要进行注解，只需要与layout的id名对应 <br>
 * <p>
 * <br>
 * }<br>
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface AutoInjectView {
}
