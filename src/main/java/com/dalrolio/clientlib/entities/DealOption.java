package com.dalrolio.clientlib.entities;

/**
 * Entity class representing one option of a deal.
 */
public abstract class DealOption {
}
