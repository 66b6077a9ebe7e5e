/*
 * Serializable wrapper whose module field lists ClassifyData groups.
 */
package com.tormelin.beandata.classify;

import java.io.Serializable;
import java.util.List;

public class ClassifyModuleWrapper implements Serializable {
    public List<ClassifyData> module;
}
