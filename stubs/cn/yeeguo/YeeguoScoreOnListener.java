/*
 * Stand-in for the yeeguo offer-wall SDK's score listener. The stand-in never changes scores, so
 * it never calls these.
 */
package cn.yeeguo;

public interface YeeguoScoreOnListener {

	void yeeguoScoreListener(int changeScore, int totalScore, int money, String name);

	void yeeguoErrorListener(String message);
}
