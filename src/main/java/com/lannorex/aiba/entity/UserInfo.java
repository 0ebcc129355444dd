/*
 * Holds one user's profile as a mutable bean: private fields, each reached only through a public
 * getter and setter pair. No constructor is declared, so the implicit no-argument one leaves every
 * int field at 0 and every String, Date, List and Imomentcircle field at null until its setter
 * runs. The accessors never validate, convert or copy anything: a setter stores exactly the value
 * or reference it is given, and the getter hands back that same value or reference. Some related
 * facts sit in separate fields of different types, such as spouseAge beside spouseagemin and
 * spouseagemax, and no method here keeps them consistent.
 */
package com.lannorex.aiba.entity;

import java.util.Date;
import java.util.List;

/**
 * The class gives no equals, hashCode or toString of its own, so two instances with identical
 * field values still compare unequal and print only the default object text.
 */
public class UserInfo {
	/**
	 * Age is held as text, so nothing bounds it to a numeric range. It may be null, empty or any
	 * string a caller sets.
	 */
	private String age;//年龄
	private String area;//地区
	private String attentions;//兴趣爱好
	/**
	 * Date is a mutable type, and the field keeps whatever object the setter receives. Code that
	 * later changes that Date changes this profile too.
	 */
	private Date birthday;//生日
	/**
	 * Every int field starts at 0 and has no separate unset marker. A 0 read back cannot be told
	 * apart from a 0 that a caller set on purpose.
	 */
	private int blood;//血型 
	private int businessofcompany;//公司业务
	private int car;//是否拥有汽车
	private int charmcount;//魅力值
	private int children;//子女状况
	private String city;//现在居住城市
	private int companytype;//公司规模
	/**
	 * photoWall is a single string, kept apart from the photos list below. Setting one never
	 * updates the other.
	 */
	private String photoWall;//照片墙	
	private int country;//国籍
	private String creditlevel;//信誉度
	private int drink;//饮酒
	private String dynamics;//留言内容
	private int education;//教育程度
	private int email;//是否已认证电子邮件
	private String evaluation;//穿透火眼信息
	private int fanscount;//粉丝数
	private int giftcount;//拥有礼物数量
	private int habit;//生活习惯
	private String headurl;//头像地址
	private String height;//身高
	private String hobby;//兴趣爱好
	private int homeorder;//家庭成员排序
	private int house;//是否拥有住房
	private int identitycard;//身份证是否验证
	/**
	 * Holds a reference to an Imomentcircle object and stays null until setImomentcircle is
	 * called.
	 */
	private Imomentcircle imomentcircle;//爱巴圈信息
	private int income;//月收入
	private int integrity;//信息完整度
	private int isvip;//是否是会员
	private int isattention;//是否关注
	private int isblack;//是否黑名单
	private int ischildren;//是否有子女
	private int isreadletter;//是否已阅读约会信函
	private int iswriteletter;//是否已写约会信函
	/**
	 * jid and jusername are stored as given, with no format or emptiness check.
	 */
	private String jid;//jid
	private String jusername;//jusername
	private int letterauthority;//信函权限
	private int livewithparent;//是否与父母同住
	private String love_Message;//对方的留言
	private int marriage;//婚姻情况
	private int mecreditlevel;//用户信誉度
	/**
	 * mevip and mecreditlevel sit beside isvip and creditlevel as independent fields. Writing one
	 * of a pair leaves the other untouched.
	 */
	private int mevip;
	private String name;//昵称
	private int nation;//民族
	private int nativecitycode;//原籍编号
	private int nativeprovincecode;//省份编号
	private String natives;//籍贯省份
	private int occupation;//职业
	private int online;//是否在线
	/**
	 * The list is shared by reference, not copied. Adding to the list that getPhotos returns also
	 * adds to this profile's photos.
	 */
	private List<Photo> photos;//照片列表
	private String province;//现在居住省份
	private int registeredcitycode;//所在城市编号
	private int registeredprovincecode;//所在省份代码
	private String residence;//户口城市
	private String sex;//性别
	private int smoking;//抽烟习惯
	private String spouseAge;//期望结婚对象的年龄
	private String spouseEducation;//期望结婚对象的文化程度
	private String spouseHeight;//期望结婚对象的身高
	private String spouseLevel;//期望结婚对象的信誉度
	private String spouseMarriage;
	private String spousePlace;//期望结婚对象的所在地
	private String spouseResidence;
	/**
	 * Neither setter compares the bounds, so a minimum of 30 with a maximum of 25 is stored as
	 * set. Any min-below-max rule must be checked by callers.
	 */
	private int spouseagemax;//期望结婚对象的年龄
	private int spouseagemin;
	private int spousecity;//期望结婚对象的地区
	/**
	 * The height bounds follow the same rule as the age bounds: no ordering check, and 0 for each
	 * until set.
	 */
	private int spouseheightmax;//期望结婚对象的身高
	private int spouseheightmin;
	private int spouseoricity;//期望结婚对象的户口城市
	private int spouseoriprovince;//期望结婚对象的户口省份
	private int spouseprovince;
	private int training;//培训经历
	private String userno;//用户编号	
	private String weight;//体重
	// Getter and Setter Method
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAttentions() {
		return attentions;
	}
	public void setAttentions(String attentions) {
		this.attentions = attentions;
	}
	/**
	 * Returns the stored Date itself, or null if setBirthday was never called.
	 */
	public Date getBirthday() {
		return birthday;
	}
	/**
	 * Keeps the caller's Date object, so later changes to that object show through getBirthday.
	 */
	public void setBirthday(Date birthday) {
		this.birthday = birthday;
	}
	public int getBlood() {
		return blood;
	}
	public void setBlood(int blood) {
		this.blood = blood;
	}
	public int getBusinessofcompany() {
		return businessofcompany;
	}
	public void setBusinessofcompany(int businessofcompany) {
		this.businessofcompany = businessofcompany;
	}
	public int getCar() {
		return car;
	}
	public void setCar(int car) {
		this.car = car;
	}
	public int getCharmcount() {
		return charmcount;
	}
	public void setCharmcount(int charmcount) {
		this.charmcount = charmcount;
	}
	public int getChildren() {
		return children;
	}
	public void setChildren(int children) {
		this.children = children;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public int getCompanytype() {
		return companytype;
	}
	public void setCompanytype(int companytype) {
		this.companytype = companytype;
	}
	
	public String getPhotoWall() {
		return photoWall;
	}
	public void setPhotoWall(String photoWall) {
		this.photoWall = photoWall;
	}
	public int getCountry() {
		return country;
	}
	public void setCountry(int country) {
		this.country = country;
	}
	public String getCreditlevel() {
		return creditlevel;
	}
	public void setCreditlevel(String creditlevel) {
		this.creditlevel = creditlevel;
	}
	public int getDrink() {
		return drink;
	}
	public void setDrink(int drink) {
		this.drink = drink;
	}
	public String getDynamics() {
		return dynamics;
	}
	public void setDynamics(String dynamics) {
		this.dynamics = dynamics;
	}
	public int getEducation() {
		return education;
	}
	public void setEducation(int education) {
		this.education = education;
	}
	/**
	 * email is an int, not an address string; the getter returns whatever number was last set, 0
	 * by default.
	 */
	public int getEmail() {
		return email;
	}
	public void setEmail(int email) {
		this.email = email;
	}
	public String getEvaluation() {
		return evaluation;
	}
	public void setEvaluation(String evaluation) {
		this.evaluation = evaluation;
	}
	public int getFanscount() {
		return fanscount;
	}
	public void setFanscount(int fanscount) {
		this.fanscount = fanscount;
	}
	public int getGiftcount() {
		return giftcount;
	}
	public void setGiftcount(int giftcount) {
		this.giftcount = giftcount;
	}
	public int getHabit() {
		return habit;
	}
	public void setHabit(int habit) {
		this.habit = habit;
	}
	public String getHeadurl() {
		return headurl;
	}
	public void setHeadurl(String headurl) {
		this.headurl = headurl;
	}
	public String getHeight() {
		return height;
	}
	public void setHeight(String height) {
		this.height = height;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public int getHomeorder() {
		return homeorder;
	}
	public void setHomeorder(int homeorder) {
		this.homeorder = homeorder;
	}
	public int getHouse() {
		return house;
	}
	public void setHouse(int house) {
		this.house = house;
	}
	/**
	 * Returns null until a circle object has been set. Callers that dereference it need to handle
	 * that case.
	 */
	public Imomentcircle getImomentcircle() {
		return imomentcircle;
	}
	public void setImomentcircle(Imomentcircle imomentcircle) {
		this.imomentcircle = imomentcircle;
	}
	/**
	 * The getter and setter here follow the same pattern as the rest and do no checking. Their
	 * order in the file does not match the field order.
	 */
	public int getIdentitycard() {
		return identitycard;
	}
	public void setIdentitycard(int identitycard) {
		this.identitycard = identitycard;
	}
	public int getIncome() {
		return income;
	}
	public void setIncome(int income) {
		this.income = income;
	}
	public int getIntegrity() {
		return integrity;
	}
	public void setIntegrity(int integrity) {
		this.integrity = integrity;
	}
	/**
	 * isvip is read and written on its own; setting mevip through setMevip does not change it.
	 */
	public int getIsvip() {
		return isvip;
	}
	public void setIsvip(int isvip) {
		this.isvip = isvip;
	}
	public int getIsattention() {
		return isattention;
	}
	public void setIsattention(int isattention) {
		this.isattention = isattention;
	}
	public int getIsblack() {
		return isblack;
	}
	public void setIsblack(int isblack) {
		this.isblack = isblack;
	}
	public int getIschildren() {
		return ischildren;
	}
	public void setIschildren(int ischildren) {
		this.ischildren = ischildren;
	}
	public int getIsreadletter() {
		return isreadletter;
	}
	public void setIsreadletter(int isreadletter) {
		this.isreadletter = isreadletter;
	}
	public int getIswriteletter() {
		return iswriteletter;
	}
	public void setIswriteletter(int iswriteletter) {
		this.iswriteletter = iswriteletter;
	}
	public String getJid() {
		return jid;
	}
	public void setJid(String jid) {
		this.jid = jid;
	}
	public String getJusername() {
		return jusername;
	}
	public void setJusername(String jusername) {
		this.jusername = jusername;
	}
	public int getLetterauthority() {
		return letterauthority;
	}
	public void setLetterauthority(int letterauthority) {
		this.letterauthority = letterauthority;
	}
	public int getLivewithparent() {
		return livewithparent;
	}
	public void setLivewithparent(int livewithparent) {
		this.livewithparent = livewithparent;
	}
	public String getLove_Message() {
		return love_Message;
	}
	public void setLove_Message(String love_Message) {
		this.love_Message = love_Message;
	}
	public int getMarriage() {
		return marriage;
	}
	public void setMarriage(int marriage) {
		this.marriage = marriage;
	}
	/**
	 * mevip's accessors come before mecreditlevel's, although the fields are declared the other
	 * way round. Order has no effect on behaviour.
	 */
	public int getMevip() {
		return mevip;
	}
	public void setMevip(int mevip) {
		this.mevip = mevip;
	}
	/**
	 * mecreditlevel is numeric while creditlevel is a string, so the two cannot be compared
	 * directly without conversion elsewhere.
	 */
	public int getMecreditlevel() {
		return mecreditlevel;
	}
	public void setMecreditlevel(int mecreditlevel) {
		this.mecreditlevel = mecreditlevel;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getNation() {
		return nation;
	}
	public void setNation(int nation) {
		this.nation = nation;
	}
	public int getNativecitycode() {
		return nativecitycode;
	}
	public void setNativecitycode(int nativecitycode) {
		this.nativecitycode = nativecitycode;
	}
	public int getNativeprovincecode() {
		return nativeprovincecode;
	}
	public void setNativeprovincecode(int nativeprovincecode) {
		this.nativeprovincecode = nativeprovincecode;
	}
	public String getNatives() {
		return natives;
	}
	public void setNatives(String natives) {
		this.natives = natives;
	}
	public int getOccupation() {
		return occupation;
	}
	public void setOccupation(int occupation) {
		this.occupation = occupation;
	}
	public int getOnline() {
		return online;
	}
	public void setOnline(int online) {
		this.online = online;
	}
	/**
	 * Returns the live list reference, or null when setPhotos was never called or was given null.
	 */
	public List<Photo> getPhotos() {
		return photos;
	}
	/**
	 * Accepts null or an empty list without complaint and replaces any earlier list outright, with
	 * no merging.
	 */
	public void setPhotos(List<Photo> photos) {
		this.photos = photos;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	
	/**
	 * The registered city and province codes are plain ints. A code for a city outside the stored
	 * province is not detected here.
	 */
	public int getRegisteredcitycode() {
		return registeredcitycode;
	}
	public void setRegisteredcitycode(int registeredcitycode) {
		this.registeredcitycode = registeredcitycode;
	}
	public int getRegisteredprovincecode() {
		return registeredprovincecode;
	}
	public void setRegisteredprovincecode(int registeredprovincecode) {
		this.registeredprovincecode = registeredprovincecode;
	}
	public String getResidence() {
		return residence;
	}
	public void setResidence(String residence) {
		this.residence = residence;
	}
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public int getSmoking() {
		return smoking;
	}
	public void setSmoking(int smoking) {
		this.smoking = smoking;
	}
	/**
	 * Returns the stored int, 0 when unset, independent of the string held by spouseAge.
	 */
	public int getSpouseagemax() {
		return spouseagemax;
	}
	public void setSpouseagemax(int spouseagemax) {
		this.spouseagemax = spouseagemax;
	}
	public int getSpouseagemin() {
		return spouseagemin;
	}
	public void setSpouseagemin(int spouseagemin) {
		this.spouseagemin = spouseagemin;
	}
	public int getSpousecity() {
		return spousecity;
	}
	public void setSpousecity(int spousecity) {
		this.spousecity = spousecity;
	}
	public int getSpouseheightmax() {
		return spouseheightmax;
	}
	public void setSpouseheightmax(int spouseheightmax) {
		this.spouseheightmax = spouseheightmax;
	}
	public int getSpouseheightmin() {
		return spouseheightmin;
	}
	public void setSpouseheightmin(int spouseheightmin) {
		this.spouseheightmin = spouseheightmin;
	}
	public int getSpouseoricity() {
		return spouseoricity;
	}
	public void setSpouseoricity(int spouseoricity) {
		this.spouseoricity = spouseoricity;
	}
	public int getSpouseoriprovince() {
		return spouseoriprovince;
	}
	public void setSpouseoriprovince(int spouseoriprovince) {
		this.spouseoriprovince = spouseoriprovince;
	}
	public int getSpouseprovince() {
		return spouseprovince;
	}
	public void setSpouseprovince(int spouseprovince) {
		this.spouseprovince = spouseprovince;
	}
	/**
	 * spouseAge is text and is never derived from spouseagemin or spouseagemax. For example,
	 * setting spouseagemin to 25 leaves getSpouseAge still returning null.
	 */
	public String getSpouseAge() {
		return spouseAge;
	}
	public void setSpouseAge(String spouseAge) {
		this.spouseAge = spouseAge;
	}
	public String getSpouseEducation() {
		return spouseEducation;
	}
	public void setSpouseEducation(String spouseEducation) {
		this.spouseEducation = spouseEducation;
	}
	/**
	 * spouseHeight is text, kept apart from spouseheightmin and spouseheightmax in the same way as
	 * the age fields.
	 */
	public String getSpouseHeight() {
		return spouseHeight;
	}
	public void setSpouseHeight(String spouseHeight) {
		this.spouseHeight = spouseHeight;
	}
	
	public String getSpouseLevel() {
		return spouseLevel;
	}
	public void setSpouseLevel(String spouseLevel) {
		this.spouseLevel = spouseLevel;
	}
	/**
	 * spouseMarriage is a free string, while marriage is an int. Matching one against the other
	 * needs a conversion this class does not provide.
	 */
	public String getSpouseMarriage() {
		return spouseMarriage;
	}
	public void setSpouseMarriage(String spouseMarriage) {
		this.spouseMarriage = spouseMarriage;
	}
	public String getSpousePlace() {
		return spousePlace;
	}
	public void setSpousePlace(String spousePlace) {
		this.spousePlace = spousePlace;
	}
	/**
	 * Stored and returned unchanged, null by default.
	 */
	public String getSpouseResidence() {
		return spouseResidence;
	}
	public void setSpouseResidence(String spouseResidence) {
		this.spouseResidence = spouseResidence;
	}
	public int getTraining() {
		return training;
	}
	public void setTraining(int training) {
		this.training = training;
	}
	/**
	 * userno is a string, and the setter does not check that it is unique or non-empty.
	 */
	public String getUserno() {
		return userno;
	}
	public void setUserno(String userno) {
		this.userno = userno;
	}
	public String getWeight() {
		return weight;
	}
	/**
	 * weight is text like height and age, so units and format are whatever the caller supplies.
	 */
	public void setWeight(String weight) {
		this.weight = weight;
	}

			
}
