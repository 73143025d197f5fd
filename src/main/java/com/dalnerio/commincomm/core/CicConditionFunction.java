/*
 * Wraps a condition spec as a CONDITION step; the spec is stored as given, null included, and can
 * be replaced later.
 */
package com.dalnerio.commincomm.core;

/** Logic gate wrapping a condition spec. */
public class CicConditionFunction extends CicGroupFunction {
    private CicConditionSpec spec;
    public CicConditionFunction(CicConditionSpec spec) { this.spec = spec; }
    public CicConditionSpec getSpec() { return spec; }
    public void setSpec(CicConditionSpec spec) { this.spec = spec; }
    @Override public Type getType() { return Type.CONDITION; }
}
