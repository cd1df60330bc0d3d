package com.fenralia.app.assembly.interfaces;

import java.util.Map;

/**
 * Request parameters that sign themselves: the headers (signature, timestamp, ...) that go with
 * them, worked out over all their values, strings or not.
 */
public interface HTTPSignInterface {
    Map<String, String> addSign4ContainUnStringParams();
}
