package com.qualatra.opentspcore.common.log;

/**
 * Base of the framework's log records.
 */
public class BasicLogRecord {
}
