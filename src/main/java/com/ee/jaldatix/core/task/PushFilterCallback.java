/*
 * Single-method callback whose implementer is given the whole filter list, not only the toggled
 * one.
 */
package com.ee.jaldatix.core.task;

import com.ee.jaldatix.core.dto.magazine.PushFilterDto;

import java.util.List;

/**
 * Receives the current switch state of every push filter after one was toggled.
 */
public interface PushFilterCallback {

    void onChecked(List<PushFilterDto> pushFilters);
}
