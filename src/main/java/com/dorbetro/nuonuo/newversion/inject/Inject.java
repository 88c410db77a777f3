package com.dorbetro.nuonuo.newversion.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 在一主类中进行依赖注入<br>
 * 用法：public class MainActivity extends BaseActivity {<br>
 * <br>
 * @Inject ClassA a;//在此字段上进行依赖注入<br>
 * ---------------------------- ...<br>
 * <p>
 * }<br>
 */
@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Inject {

}
