/*
 * Checks the rows of a history-model save, submit, audit or confirm-change operation and attaches
 * an error to each row that fails. validate first decides whether the temporary version date range
 * check should run, from the operation key, the fromPage option and, for override imports, a
 * cached need-audit flag. validateDate then runs the common date check on each row and groups the
 * rows that pass by boid. For audit and confirm-change only, the groups that are still left go to
 * validateDisconnect, which compares them with the stored effective versions of the same boid.
 */
package kd.hr.hbp.opplugin.web.hismodel.validator;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.validate.AbstractValidator;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.hr.hbp.business.domain.model.newhismodel.EffStartEndDateBo;
import kd.hr.hbp.business.domain.model.newhismodel.HisValidateRespBo;
import kd.hr.hbp.business.domain.repository.HisCommonEntityRepository;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisEffDateCommonService;
import kd.hr.hbp.business.domain.service.impl.newhismodel.HisValidateService;
import kd.hr.hbp.business.domain.util.HisModelEditAuditTool;
import kd.hr.hbp.business.domain.util.HisModelImportUtil;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.cache.HRAppCache;
import kd.hr.hbp.common.cache.IHRAppCache;
import kd.hr.hbp.common.constants.newhismodel.EnumHisDataVersionStatus;
import kd.hr.hbp.common.util.HRStringUtils;

/**
 * 新历史模型的操作校验
 */
public class HisSaveValidator extends AbstractValidator {

	private static final Log LOGGER = LogFactory.getLog(HisSaveValidator.class);

	@Override
	public void validate() {
		// Null when the option is absent; only the override import branch below reads it.
		String importType = getOption().getVariableValue("importtype", null);
		boolean needValidateTempVersionDateSection = true;
		// 确认变动操作不需要做临时版本时间区间的校验
		if ("confirmchange".equals(getOperateKey())
				|| "confirmchangenoaudit".equals(getOperateKey())) {
			needValidateTempVersionDateSection = false;
		}

		// 来源页面为修订时不需要做临时版本时间区间的校验
		if (getOption().containsVariable("fromPage")) {
			String fromPage = getOption().getVariableValue("fromPage");
			if ("revise".equals(fromPage)) {
				needValidateTempVersionDateSection = false;
			}
		}

		// The entity type is read from the first row, so the batch must hold at least one row and
		// is treated as one entity type.
		IDataEntityType dataEntityType = this.dataEntities[0].getDataEntity().getDataEntityType();

		// 导入
		if (HisModelImportUtil.isOverride(importType) || HisModelImportUtil.isOverrideNew(importType)) {
			IHRAppCache appCache = HRAppCache.get("hbp");
			String key = String.format("HisImportNeedAudit_%s_%s", getEntityKey(), HisModelImportUtil.getImportCacheKeySuffix());
			// A cached value wins; on a miss the setting is worked out from the entity type. A
			// null and a false value both turn the check off.
			Boolean needAudit = appCache.get(key, Boolean.class);
			if (null == needAudit) {
				needAudit = HisModelEditAuditTool.getNeedAuditForOp(dataEntityType);
			}
			needValidateTempVersionDateSection = Boolean.TRUE.equals(needAudit);
		}
		String operateKey = getOperateKey();

		String entityNumber = dataEntityType.getName();
		HRBaseServiceHelper serviceHelper = new HRBaseServiceHelper(entityNumber);
		// save and submit also check against old temporary data (checkOldTempData true). Audit and
		// confirm-change do not, but they then run the break check on the rows that passed.
		switch (operateKey) {
			case "save":
				validatePersonalizeData();
				validateDate(serviceHelper, true, calcNeedValidateTempVersionDateSection(needValidateTempVersionDateSection));
				break;
			case "submit":
				validateDate(serviceHelper, true, calcNeedValidateTempVersionDateSection(needValidateTempVersionDateSection));
				break;
			case "audit":
			case "confirmchange":
			case "confirmchangenoaudit":

				Map<Long, List<EffStartEndDateBo>> mapBoIdGroupData = validateDate(serviceHelper, false, calcNeedValidateTempVersionDateSection(needValidateTempVersionDateSection));
				// Null means the pass was cut short by a missing common-check response. An empty
				// map means no row with an existing boid passed, so there is nothing to check for
				// breaks.
				if (mapBoIdGroupData != null && mapBoIdGroupData.size() != 0) {
					validateDisconnect(mapBoIdGroupData, serviceHelper);
				}
				break;
			default:
				break;
		}
	}

	private void validatePersonalizeData() {
		String isPersonalizeData = getOption().getVariableValue("ispersonalizedata", null);
		// Only the first row is looked at, so in a batch only that row can get this error.
		if (HRStringUtils.equals(isPersonalizeData, "1")
				&& EnumHisDataVersionStatus.TO_BE_EFFECT.getStatus().equals(this.dataEntities[0].getValue("datastatus"))) {
			addErrorMessage(this.dataEntities[0], ResManager.loadKDString("待生效数据不允许个性化设置。", "HisSaveValidator_0", "hrmp-hbp-opplugin", new Object[0]));
		}
	}

	/**
	 * 校验版本起始日期、结束日期
	 *
	 * @param serviceHelper {@link HRBaseServiceHelper}
	 * @return 需要完成断点校验的数据
	 */
	private Map<Long, List<EffStartEndDateBo>> validateDate(HRBaseServiceHelper serviceHelper, boolean checkOldTempData, boolean needValidateTempVersionDateSection) {
		// Example: rows 0 and 2 have boid 100 and row 1 has boid 0, a new row. If all three pass
		// the common check, the map becomes {100: [row 0, row 2]} and idList holds the ids of rows
		// 0 and 2. Row 1 is checked by the common rule only.
		Map<Long, List<EffStartEndDateBo>> mapBoIdGroupData = new HashMap<>(dataEntities.length);
		List<Long> idList = new ArrayList<>(dataEntities.length);
		for (ExtendedDataEntity dataEntity : dataEntities) {
			int dataEntityIndex = dataEntity.getDataEntityIndex();
			DynamicObject dynamicObject = dataEntity.getDataEntity();
			Date effStartDate = dynamicObject.getDate("bsed");
			Date effEndDate = dynamicObject.getDate("bsled");
			// 常规
			HisValidateRespBo hisValidateRespBo = HisValidateService.getInstance().commonValidate(dynamicObject, effStartDate, effEndDate, true);
			if (hisValidateRespBo == null) {
				// A null response ends the whole pass at once, so the rows after it are not
				// checked.
				return null;
			}
			if (hisValidateRespBo.isError()) {
				addErrorMessage(dataEntity, hisValidateRespBo.getMsg());
				continue;
			}
			Long boId = dynamicObject.getLong("boid");
			// 新增时还没有 boId
			if (boId != null && boId != 0L) {
				Long id = dynamicObject.getLong("id");

				List<EffStartEndDateBo> effStartEndDateBoList = mapBoIdGroupData.get(boId);
				if (effStartEndDateBoList == null) {
					effStartEndDateBoList = new ArrayList<>(8);
				}
				EffStartEndDateBo effStartEndDateBo = hisValidateRespBo.getEffStartEndDateBo();
				// The row's id and batch index are stored on the date object, so a later conflict
				// or break result can be mapped back to its row.
				effStartEndDateBo.setId(id);
				idList.add(id);
				effStartEndDateBo.setDataEntityIndex(dataEntityIndex);

				effStartEndDateBoList.add(effStartEndDateBo);
				mapBoIdGroupData.put(boId, effStartEndDateBoList);
			}
		}
		if (!needValidateTempVersionDateSection) {
			// 无需校验临时版本时间区间时直接返回
			return mapBoIdGroupData;
		}
		// 检查台账内生效时间区间
		List<HisValidateRespBo> hisValidateRespBoList = HisEffDateCommonService.getInstance().validateTempVersionDateSection(serviceHelper, mapBoIdGroupData, checkOldTempData, idList);
		if (hisValidateRespBoList != null && hisValidateRespBoList.size() > 0) {
			String msg = null;
			Set<Integer> rowIndexSet = new HashSet<>(8);
			for (HisValidateRespBo hisValidateRespBo : hisValidateRespBoList) {
				// Only the first conflict's message is kept, and it is given to every row
				// involved.
				if (msg == null) {
					msg = hisValidateRespBo.getMsg();
				}
				// Both rows of each conflicting pair are flagged. The set stops a row named in
				// several pairs from getting the error twice.
				rowIndexSet.add(hisValidateRespBo.getRowPair().getKey());
				rowIndexSet.add(hisValidateRespBo.getRowPair().getValue());
				Long boId = hisValidateRespBo.getBoId();
				// 新增时没boId，不需要校验断点
				if (boId != null && boId != 0L) {
					// Groups with a range conflict are dropped from the returned map, so the break
					// check does not report them again.
					mapBoIdGroupData.remove(hisValidateRespBo.getBoId());
				}
			}
			for (Integer rowIndex : rowIndexSet) {
				// Pair indexes that do not point into this batch are skipped.
				if (rowIndex < 0 || rowIndex >= dataEntities.length) {
					continue;
				}
				addErrorMessage(dataEntities[rowIndex], msg);
			}
		}
		return mapBoIdGroupData;
	}

	/**
	 * 校验是否和台账内的其他生效时间区间断点
	 */
	private void validateDisconnect(Map<Long, List<EffStartEndDateBo>> mapBoIdGroupData, HRBaseServiceHelper serviceHelper) {
		List<HisValidateRespBo> hisValidateRespBoList = new ArrayList<>(4);
		Set<Long> boIdSet = mapBoIdGroupData.keySet();
		// Stored effective versions are loaded once for all boids. Each group is then compared
		// with its own list, which is null when the map has no entry for that boid.
		Map<Long, List<EffStartEndDateBo>> oldMapEffStartEndDateBo = HisCommonEntityRepository.getOldEffVersionsByBoId(serviceHelper, boIdSet);
		for (Map.Entry<Long, List<EffStartEndDateBo>> entry : mapBoIdGroupData.entrySet()) {
			Long boId = entry.getKey();
			List<EffStartEndDateBo> effStartEndDateBoList = entry.getValue();
			EffStartEndDateBo[] effStartEndDateBos = effStartEndDateBoList.toArray(new EffStartEndDateBo[effStartEndDateBoList.size()]);
			List<EffStartEndDateBo> oldEffStartEndDateBoList = oldMapEffStartEndDateBo.get(boId);
			HisValidateRespBo hisValidateRespBo = HisEffDateCommonService.getInstance().validateVersionDisconnect(effStartEndDateBos, oldEffStartEndDateBoList, boId);
			if (hisValidateRespBo != null && hisValidateRespBo.isError()) {
				hisValidateRespBoList.add(hisValidateRespBo);
			}
		}
		if (hisValidateRespBoList != null && hisValidateRespBoList.size() > 0) {
			for (HisValidateRespBo hisValidateRespBo : hisValidateRespBoList) {
				Long errorBoId = hisValidateRespBo.getBoId();
				String msg = hisValidateRespBo.getMsg();
				for (ExtendedDataEntity dataEntity : this.dataEntities) {
					int dataEntityIndex = dataEntity.getDataEntityIndex();
					Long boId = (Long) dataEntity.getDataEntity().get("boid");
					Set<Integer> dataEntityIndexSet = hisValidateRespBo.getDataEntityIndexSet();
					// A row gets the message only when its boid matches and its index is in the
					// response's index set. Other rows of the same boid therefore get no error.
					if (boId.longValue() == errorBoId.longValue() && dataEntityIndexSet.contains(dataEntityIndex)) {
						addErrorMessage(dataEntity, msg);
					}
				}
			}
		}
	}

	/**
	 * The first row's iscurrentversion decides for the whole batch: a current version turns the
	 * check off, and otherwise the flag passed in is kept. A null or empty batch also keeps the
	 * flag passed in.
	 */
	public boolean calcNeedValidateTempVersionDateSection(boolean needValidateTempVersionDateSection) {
		ExtendedDataEntity[] dataEntities = getDataEntities();
		if (dataEntities != null && dataEntities.length > 0) {
			// 取第一条数据判断即可
			ExtendedDataEntity dataEntity = dataEntities[0];
			DynamicObject dynamicObject = dataEntity.getDataEntity();
			boolean isCurrentVersion = dynamicObject.getBoolean("iscurrentversion");
			if (isCurrentVersion) {
				// 当前版本不做临时版本时间区间校验
				return false;
			}
		}
		return needValidateTempVersionDateSection;
	}
}
