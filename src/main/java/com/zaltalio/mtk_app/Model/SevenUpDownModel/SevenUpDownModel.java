/*
 * Declares no fields or methods, so an instance carries no data.
 */
package com.zaltalio.mtk_app.Model.SevenUpDownModel;

public class SevenUpDownModel {
}
