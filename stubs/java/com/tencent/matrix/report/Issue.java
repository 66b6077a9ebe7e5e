// Stand-in for Tencent Matrix, the APM library (not served here): an issue a plugin reports.
package com.tencent.matrix.report;

public class Issue {
}
