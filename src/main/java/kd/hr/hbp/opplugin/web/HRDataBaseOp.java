/*
 * Empty operation plugin base that adds nothing to AbstractOperationServicePlugIn.
 */
package kd.hr.hbp.opplugin.web;

import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.sdk.annotation.SdkPlugin;

@SdkPlugin(name = "人力云基础资料操作基类")
public class HRDataBaseOp extends AbstractOperationServicePlugIn {


}
