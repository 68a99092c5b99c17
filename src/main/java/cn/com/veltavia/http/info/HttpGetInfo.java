/*
 * Builds the rule and help-text request: the constructor clamps a type code into 0..7,
 * getPersonalUrl maps that code to a one-letter key placed under userController/, and getDoRequest
 * always adds getRule.do.
 */
package cn.com.veltavia.http.info;

import android.content.Context;

import cn.com.veltavia.http.HttpBase;

public class HttpGetInfo extends HttpBase
{
	private static final String PersonalBaseUrlPerface = "userController/";
	private static final String PersonalUrlSuffix = "getRule.do";
	
	private int mType;
	
	public static final int TYPE_LOTTERY_RULE = 0;//抽奖规则
	public static final int TYPE_TURNTABLE_RULE = 1;//转转转活动规则
	public static final int TYPE_HELP_PRODUCR_INTRODUCE = 2;//帮助：产品简介
	public static final int TYPE_HELP_WELVONIX_USE = 3;//帮助：留量使用
	public static final int TYPE_HELP_LIUBI_EARN = 4;//帮助：留币赚取
	public static final int TYPE_HELP_EXCHANGE = 5;//帮助：留币兑换
	public static final int TYPE_HELP_OTHER_FUN = 6;//帮助：其他玩法
	public static final int TYPE_HELP_PROBLEM = 7;//帮助：常见问题
	
	
	public HttpGetInfo(Context context,int type)
	{
		super(context);
		// Out-of-range codes are clamped rather than rejected, so mType always ends up in 0..7;
		// for example -1 becomes TYPE_LOTTERY_RULE and 9 becomes TYPE_HELP_PROBLEM.
		if(type < 0)
			mType = TYPE_LOTTERY_RULE;
		else if(type > TYPE_HELP_PROBLEM)
			mType = TYPE_HELP_PROBLEM;
		else
			mType = type;
	}

	@Override
	protected String getDoRequest()
	{
		return PersonalUrlSuffix;
	}

	@Override
	protected String getPersonalUrl()
	{	
		// Since mType is always clamped, every case below matches and this initial value only acts
		// as a fallback; for example TYPE_TURNTABLE_RULE (1) yields "userController/g/".
		String ruleKey = "a";
		switch(mType)
		{
		case TYPE_HELP_EXCHANGE:
			ruleKey = "d";
			break;
		case TYPE_HELP_LIUBI_EARN:
			ruleKey = "c";
			break;
		case TYPE_HELP_WELVONIX_USE:
			ruleKey = "b";
			break;
		case TYPE_HELP_OTHER_FUN:
			ruleKey = "e";
			break;
		case TYPE_HELP_PRODUCR_INTRODUCE:
			ruleKey = "a";
			break;
		case TYPE_HELP_PROBLEM:
			ruleKey = "f";
			break;
		case TYPE_LOTTERY_RULE:
			ruleKey = "h";
			break;
		case TYPE_TURNTABLE_RULE:
			ruleKey = "g";
			break;
		}
		return PersonalBaseUrlPerface + ruleKey + "/";
	}

}
