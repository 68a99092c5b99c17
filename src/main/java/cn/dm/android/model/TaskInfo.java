/*
 * Serializable holder of a task's name, title, description and url; all fields are public.
 */
package cn.dm.android.model;

import java.io.Serializable;

public final class TaskInfo implements Serializable{
	
	private static final long serialVersionUID = 1L;
	public String name;
	
	public String title;	
	
	public String description;
	
	public String url;
	
	public TaskInfo(){}
	
	public TaskInfo(String name){
		this.name = name;
	}
}
