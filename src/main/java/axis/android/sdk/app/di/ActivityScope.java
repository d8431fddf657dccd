/*
 * Dagger scope annotation; bindings marked with it keep one instance per annotated component, such
 * as MainComponent.
 */
package axis.android.sdk.app.di;

import java.lang.annotation.Documented;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import javax.inject.Scope;

@Scope
@Documented
@Retention(RetentionPolicy.RUNTIME)
public @interface ActivityScope {
}
