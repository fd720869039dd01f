/*
 * Declares an empty Guice module that binds nothing and holds no state.
 */
package io.alrivel.game.util.guice;

import com.google.inject.AbstractModule;

/**
 * Guices.createInjector 首先安装的模块
 */
public class GuiceModule extends AbstractModule {

    public GuiceModule() {
    }
}
