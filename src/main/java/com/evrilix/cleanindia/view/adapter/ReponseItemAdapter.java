package com.evrilix.cleanindia.view.adapter;

/**
 * Holds no fields or methods.
 */
public class ReponseItemAdapter {
}
