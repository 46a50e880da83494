package nl.valvira.verkeerdgetankt.pojo;

/**
 * The feedback server's answer to a posted feedback.
 */
public class Feedback {
	public int responseCode;
}
