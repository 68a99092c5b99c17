/*
 * Declares how stored templates are cleared and reloaded, plus two key names.
 */
package cn.dm.android.data.db;

public interface TemplateStore {

	public  final static String TEMPLATE_VERSION_KEY = "template_vn";
	public final static String E = "ppid";
	
	public void clearTemplates();
	
	public void reloadTemplates();
	
}
