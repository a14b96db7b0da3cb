/*
 * Fixed set of source names; the constructor ignores its string argument.
 */
package com.qualatra.opentspcore.common.utils;

public  enum SourceName {
    M("M"),
    P("P"),
    F("F"),
    C("C"),
    T("T"),
    HU("HU"),
    CIS("CIS"),
    TBOSS("TBOSS"),
    SomeOne("SomeOne");

    private SourceName(String sourceName){

    }


}
