/*
 * Inherits FileProvider without adding members, so the library behavior applies unchanged.
 */
package com.synotec.shiftercalendar;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
