package com.mx.oblenex.player.free;

/**
 * The search screen, which VideoListFragment only tests for: it has nothing of its own.
 */
public class SearchActivity extends BaseActivity {
}
