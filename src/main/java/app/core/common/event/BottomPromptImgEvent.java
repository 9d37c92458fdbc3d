/*
 * Empty marker event on which HomeFragment reloads its bottom prompt image.
 */
package app.core.common.event;

public class BottomPromptImgEvent {
}
