/*
 * Holds one game role's profile as eighteen string fields and converts it to and from SDKParams.
 * Each field's own name is used as the key in both directions, so toParams output read back by the
 * params constructor refills the same fields. Values are kept as given: numeric-looking fields
 * such as level, money or VIP level are plain strings, and nothing is parsed or validated.
 */
package cn.dallevan.base.role;

import cn.dallevan.base.param.SDKParams;

/**
 * 类描述：角色实体类，用来存储角色信息 </br>
 */
public class RoleInfo
{

    /**
     * Every field is a String with no default, so a RoleInfo from the no-argument constructor
     * holds null everywhere until setters run.
     */
    private String roleId;            //角色ID
    private String roleName;          //游戏角色名
    private String roleLevel;         //角色等级
    private String zoneId;            //游戏区服ID
    private String zoneName;          //游戏区服名
    /**
     * opportunityType travels under the key of the same name in both conversion methods, like
     * every other field.
     */
    private String opportunityType;
    private String unionName;         //所在公会
    private String gameMoney;         //角色游戏币
    private String roleUnionId;       //公会编号
    private String roleProfessionId;  //角色职业编号
    private String roleProfessionName;//角色职业名称
    private String roleGender;        //角色性别
    private String rolePowerValue;    //角色战斗力
    private String roleVipLevel;      //vip等级
    private String roleUnionTitleId;  //角色公会职位编号
    private String roleUnionTitleName;//角色公会职位名称
    private String roleFriendList;    //角色好友列表
    private String roleCreateTime;    //角色创建时间

    /**
     * 默认构造函数
     */
    public RoleInfo(){}

    /**
     * Reads each of the eighteen keys named after its field, passing null as the second argument
     * of get. No reference to params is kept, and a null params throws at the first read.
     */
    public RoleInfo(SDKParams params){

        this.roleId = params.get("roleId",null);
        this.roleName = params.get("roleName",null);
        this.roleLevel = params.get("roleLevel",null);
        this.zoneId = params.get("zoneId",null);
        this.zoneName = params.get("zoneName",null);
        this.opportunityType = params.get("opportunityType",null);
        this.unionName = params.get("unionName",null);
        this.gameMoney = params.get("gameMoney",null);
        this.roleUnionId = params.get("roleUnionId",null);
        this.roleProfessionId = params.get("roleProfessionId",null);
        this.roleProfessionName = params.get("roleProfessionName",null);
        this.roleGender = params.get("roleGender",null);
        this.rolePowerValue = params.get("rolePowerValue",null);
        this.roleVipLevel = params.get("roleVipLevel",null);
        this.roleUnionTitleId = params.get("roleUnionTitleId",null);
        this.roleUnionTitleName = params.get("roleUnionTitleName",null);
        this.roleFriendList = params.get("roleFriendList",null);
        this.roleCreateTime = params.get("roleCreateTime",null);
    }

    /**
     * 转换方法
     * 把RoleInfo转换为SDKParams
     */
    public static SDKParams toParams(RoleInfo roleInfo){
        // A fresh SDKParams is built on each call; a null roleInfo throws at the first field read.
        SDKParams params = new SDKParams();

        // All eighteen keys are put, including those whose value is null; for example, a role with
        // only roleId set to "1001" yields roleId "1001" plus seventeen keys put with null.
        params.put("roleId",roleInfo.roleId);
        params.put("roleName",roleInfo.roleName);
        params.put("roleLevel",roleInfo.roleLevel);
        params.put("zoneId",roleInfo.zoneId);
        params.put("zoneName",roleInfo.zoneName);
        params.put("opportunityType",roleInfo.opportunityType);
        params.put("unionName",roleInfo.unionName);
        params.put("gameMoney",roleInfo.gameMoney);
        params.put("roleUnionId",roleInfo.roleUnionId);
        params.put("roleProfessionId",roleInfo.roleProfessionId);
        params.put("roleProfessionName",roleInfo.roleProfessionName);
        params.put("roleGender",roleInfo.roleGender);
        params.put("rolePowerValue",roleInfo.rolePowerValue);
        params.put("roleVipLevel",roleInfo.roleVipLevel);
        params.put("roleUnionTitleId",roleInfo.roleUnionTitleId);
        params.put("roleUnionTitleName",roleInfo.roleUnionTitleName);
        params.put("roleFriendList",roleInfo.roleFriendList);
        params.put("roleCreateTime",roleInfo.roleCreateTime);

        // The returned params has no link to roleInfo, so later setter calls on the role do not
        // change it.
        return params;

    }

    /**
     * Getters return the stored string unchanged, or null when the field was never set or was read
     * as null.
     */
    public String getRoleId()
    {
        return roleId;
    }

    public String getRoleName()
    {
        return roleName;
    }

    public String getRoleLevel()
    {
        return roleLevel;
    }

    public String getZoneId()
    {
        return zoneId;
    }

    public String getZoneName()
    {
        return zoneName;
    }

    public String getOpportunityType()
    {
        return opportunityType;
    }

    public String getUnionName()
    {
        return unionName;
    }

    public String getGameMoney()
    {
        return gameMoney;
    }

    public String getRoleUnionId()
    {
        return roleUnionId;
    }

    public String getRoleProfessionId()
    {
        return roleProfessionId;
    }

    public String getRoleProfessionName()
    {
        return roleProfessionName;
    }

    public String getRoleGender()
    {
        return roleGender;
    }

    public String getRolePowerValue()
    {
        return rolePowerValue;
    }

    public String getRoleVipLevel()
    {
        return roleVipLevel;
    }

    public String getRoleUnionTitleId()
    {
        return roleUnionTitleId;
    }

    public String getRoleUnionTitleName()
    {
        return roleUnionTitleName;
    }

    public String getRoleFriendList()
    {
        return roleFriendList;
    }

    public String getRoleCreateTime()
    {
        return roleCreateTime;
    }

    /**
     * Setters assign without any check, so null, empty or non-numeric strings are accepted and
     * later copied by toParams as they are.
     */
    public void setRoleId(String roleId)
    {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName)
    {
        this.roleName = roleName;
    }

    public void setRoleLevel(String roleLevel)
    {
        this.roleLevel = roleLevel;
    }

    public void setZoneId(String zoneId)
    {
        this.zoneId = zoneId;
    }

    public void setZoneName(String zoneName)
    {
        this.zoneName = zoneName;
    }

    public void setOpportunityType(String opportunityType)
    {
        this.opportunityType = opportunityType;
    }

    public void setUnionName(String unionName)
    {
        this.unionName = unionName;
    }

    public void setGameMoney(String gameMoney)
    {
        this.gameMoney = gameMoney;
    }

    public void setRoleUnionId(String roleUnionId)
    {
        this.roleUnionId = roleUnionId;
    }

    public void setRoleProfessionId(String roleProfessionId)
    {
        this.roleProfessionId = roleProfessionId;
    }

    public void setRoleProfessionName(String roleProfessionName)
    {
        this.roleProfessionName = roleProfessionName;
    }

    public void setRoleGender(String roleGender)
    {
        this.roleGender = roleGender;
    }

    public void setRolePowerValue(String rolePowerValue)
    {
        this.rolePowerValue = rolePowerValue;
    }

    public void setRoleVipLevel(String roleVipLevel)
    {
        this.roleVipLevel = roleVipLevel;
    }

    public void setRoleUnionTitleId(String roleUnionTitleId)
    {
        this.roleUnionTitleId = roleUnionTitleId;
    }

    public void setRoleUnionTitleName(String roleUnionTitleName)
    {
        this.roleUnionTitleName = roleUnionTitleName;
    }

    /**
     * roleFriendList is a single string; no list format is imposed here.
     */
    public void setRoleFriendList(String roleFriendList)
    {
        this.roleFriendList = roleFriendList;
    }

    /**
     * roleCreateTime is also stored as an unparsed string, and no date format is checked.
     */
    public void setRoleCreateTime(String roleCreateTime)
    {
        this.roleCreateTime = roleCreateTime;
    }
}
