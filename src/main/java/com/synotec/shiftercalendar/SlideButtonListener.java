/*
 * Callback contract with one method, handleSlide, taking nothing and returning nothing.
 */
package com.synotec.shiftercalendar;

public interface SlideButtonListener {
  abstract void handleSlide();
}
