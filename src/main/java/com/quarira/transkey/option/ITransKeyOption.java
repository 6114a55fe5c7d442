package com.quarira.transkey.option;

/** Marks a holder of keypad options. */
public interface ITransKeyOption {
}
