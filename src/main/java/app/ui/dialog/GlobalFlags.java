/*
 * One static flag, readable and writable from anywhere; it stays false until a submission sets it.
 */
package app.ui.dialog;

/**
 * Flags kept in memory between screens. taskSubmitted is set when a task, case or activity was
 * submitted, and cleared by the course list when it reloads on its return.
 */
public class GlobalFlags {
	public static boolean taskSubmitted = false;
}
