package com.seldevia.mobile;

/**
 * Shows one month's report: the page named by the "url" extra that Monthly passes.
 */
public class DetailBulanan extends Detail_Majalah {
}
