/*
 * Holds a set of display terms, mostly as four String fields per term: a singular, its Ar variant,
 * a plural and the plural's Ar variant, alongside a few ids, a status and a creation date. None of
 * the fields carry SerializedName, so when read by Gson with default naming, each JSON key must
 * match the field name exactly, including its capital first letter. Every getter returns the
 * stored field and every setter replaces it without validation, so null and empty strings pass
 * straight through.
 */
package pojo;

public class LabelGroupViewModel {
    /**
     * AppName and Organization, like most terms, default to null; only the four Objective fields
     * start with a value.
     */
    private String AppName;
    private String AppNameAr;
    private String Organization;
    private String OrganizationAr;
    /**
     * Beneficiary and Expectation show the four-field layout: for example, Beneficiary holds the
     * singular and BeneficiariesAr holds the Ar form of the plural.
     */
    private String Beneficiary;
    private String BeneficiaryAr;
    private String Beneficiaries;
    private String BeneficiariesAr;
    private String Expectation;
    private String ExpectationAr;
    private String Expectations;
    private String ExpectationsAr;
    /**
     * The four Objective fields start out equal to their own field names, so a caller reading them
     * before any value is set gets Objective, ObjectiveAr, Objectives or ObjectivesAr instead of
     * null. An object built through the no-argument constructor keeps these defaults for any key
     * the incoming data leaves out.
     */
    private String Objective = "Objective";
    private String ObjectiveAr = "ObjectiveAr";
    private String Objectives = "Objectives";
    private String ObjectivesAr = "ObjectivesAr";
    private String KeyResult;
    private String KeyResultAr;
    private String KeyResults;
    private String KeyResultsAr;
    private String Tactic;
    private String TacticAr;
    private String Tactics;
    private String TacticsAr;
    private String Team;
    private String TeamAr;
    private String Teams;
    private String TeamsAr;
    private String KeyPoint;
    private String KeyPointAr;
    private String KeyPoints;
    private String KeyPointsAr;
    private String CheckPoint;
    private String CheckPointAr;
    private String CheckPoints;
    private String CheckPointsAr;
    private String Indicator;
    private String IndicatorAr;
    private String Indicators;
    private String IndicatorsAr;
    private String Measure;
    private String MeasureAr;
    private String Measures;
    private String MeasuresAr;
    /**
     * CoreValues has only a plural form and its Ar variant, without the singular pair the other
     * terms have.
     */
    private String CoreValues;
    private String CoreValuesAr;
    /**
     * Status, Id and OrganizationId are boxed Integers, so they may be null. Unboxing one into an
     * int, for example by comparing getStatus() with a number via ==, throws NullPointerException
     * when it is null.
     */
    private Integer Status;
    private String Persona;
    private String PersonaAr;
    private String Personas;
    private String PersonasAr;
    private String Stakeholder;
    private String StakeholderAr;
    private String Stakeholders;
    private String StakeholdersAr;
    private Integer Id;
    private String Name;
    private Integer OrganizationId;
    /**
     * President, Vp and FunctionOwner each come only as a singular with its Ar variant, with no
     * plural fields.
     */
    private String President;
    private String PresidentAr;
    private String Vp;
    private String VpAr;
    private String FunctionOwner;
    private String FunctionOwnerAr;
    private String Journey;
    private String JourneyAr;
    private String Journeys;
    private String JourneysAr;

    /**
     * BeneficiaryObjective and TeamObjective follow the four-field pattern. They are kept apart
     * from the plain Objective fields and, unlike them, start as null.
     */
    private String BeneficiaryObjective;
    private String BeneficiaryObjectiveAr;
    private String BeneficiaryObjectives;
    private String BeneficiaryObjectivesAr;

    private String TeamObjective;
    private String TeamObjectiveAr;
    private String TeamObjectives;
    private String TeamObjectivesAr;
    /**
     * CreationDate is kept as an unparsed String, so its format is whatever the source supplied,
     * and no date checks happen here.
     */
    private String CreationDate;

    /**
     * Journey accessors read and write only Journey. The Ar and plural forms are separate fields,
     * so setting one form never updates the others.
     */
    public String getJourney() {
        return Journey;
    }

    public void setJourney(String journey) {
        Journey = journey;
    }

    public String getJourneyAr() {
        return JourneyAr;
    }

    public void setJourneyAr(String journeyAr) {
        JourneyAr = journeyAr;
    }

    public String getJourneys() {
        return Journeys;
    }

    public void setJourneys(String journeys) {
        Journeys = journeys;
    }

    public String getJourneysAr() {
        return JourneysAr;
    }

    public void setJourneysAr(String journeysAr) {
        JourneysAr = journeysAr;
    }

    /**
     * Stakeholder and Persona accessors are split, with the Ar forms listed before the plain ones,
     * but each still touches only its own field.
     */
    public String getStakeholderAr() {
        return StakeholderAr;
    }

    public void setStakeholderAr(String stakeholderAr) {
        StakeholderAr = stakeholderAr;
    }

    public String getStakeholdersAr() {
        return StakeholdersAr;
    }

    public void setStakeholdersAr(String stakeholdersAr) {
        StakeholdersAr = stakeholdersAr;
    }

    public String getPersonaAr() {
        return PersonaAr;
    }

    public void setPersonaAr(String personaAr) {
        PersonaAr = personaAr;
    }

    public String getPersonasAr() {
        return PersonasAr;
    }

    public void setPersonasAr(String personasAr) {
        PersonasAr = personasAr;
    }

    public String getStakeholder() {
        return Stakeholder;
    }

    public void setStakeholder(String stakeholder) {
        Stakeholder = stakeholder;
    }

    public String getStakeholders() {
        return Stakeholders;
    }

    public void setStakeholders(String stakeholders) {
        Stakeholders = stakeholders;
    }

    public String getPersona() {
        return Persona;
    }

    public void setPersona(String persona) {
        Persona = persona;
    }

    public String getPersonas() {
        return Personas;
    }

    public void setPersonas(String personas) {
        Personas = personas;
    }

    /**
     * Returns the stored Integer itself, null included, with no mapping of the number to any
     * meaning.
     */
    public Integer getStatus() {
        return Status;
    }

    /**
     * Accepts null, which clears any earlier status.
     */
    public void setStatus(Integer status) {
        Status = status;
    }

    public Integer getId() {
        return Id;
    }

    public void setId(Integer id) {
        Id = id;
    }

    /**
     * Returns the numeric id, which is kept separately from the Organization text field; the two
     * are never synced here.
     */
    public Integer getOrganizationId() {
        return OrganizationId;
    }

    public void setOrganizationId(Integer organizationId) {
        OrganizationId = organizationId;
    }

    /**
     * Name is a separate String from AppName and Organization, so setting one leaves the others
     * unchanged.
     */
    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    /**
     * AppName and AppNameAr are independent: setting AppName does not fill AppNameAr, so a caller
     * must set both to have both forms available.
     */
    public String getAppName() {
        return AppName;
    }

    public void setAppName(String appName) {
        AppName = appName;
    }

    public String getAppNameAr() {
        return AppNameAr;
    }

    public void setAppNameAr(String appNameAr) {
        AppNameAr = appNameAr;
    }

    public String getOrganization() {
        return Organization;
    }

    public void setOrganization(String organization) {
        Organization = organization;
    }

    public String getOrganizationAr() {
        return OrganizationAr;
    }

    public void setOrganizationAr(String organizationAr) {
        OrganizationAr = organizationAr;
    }

    public String getBeneficiary() {
        return Beneficiary;
    }

    public void setBeneficiary(String beneficiary) {
        Beneficiary = beneficiary;
    }

    public String getBeneficiaryAr() {
        return BeneficiaryAr;
    }

    public void setBeneficiaryAr(String beneficiaryAr) {
        BeneficiaryAr = beneficiaryAr;
    }

    public String getBeneficiaries() {
        return Beneficiaries;
    }

    public void setBeneficiaries(String beneficiaries) {
        Beneficiaries = beneficiaries;
    }

    public String getBeneficiariesAr() {
        return BeneficiariesAr;
    }

    public void setBeneficiariesAr(String beneficiariesAr) {
        BeneficiariesAr = beneficiariesAr;
    }

    public String getExpectation() {
        return Expectation;
    }

    public void setExpectation(String expectation) {
        Expectation = expectation;
    }

    public String getExpectationAr() {
        return ExpectationAr;
    }

    public void setExpectationAr(String expectationAr) {
        ExpectationAr = expectationAr;
    }

    public String getExpectations() {
        return Expectations;
    }

    public void setExpectations(String expectations) {
        Expectations = expectations;
    }

    public String getExpectationsAr() {
        return ExpectationsAr;
    }

    public void setExpectationsAr(String expectationsAr) {
        ExpectationsAr = expectationsAr;
    }

    /**
     * Returns the literal default until setObjective replaces it. Passing null to setObjective
     * removes that default for good on this object, and the same holds for the other three
     * Objective setters.
     */
    public String getObjective() {
        return Objective;
    }

    public void setObjective(String objective) {
        Objective = objective;
    }

    public String getObjectiveAr() {
        return ObjectiveAr;
    }

    public void setObjectiveAr(String objectiveAr) {
        ObjectiveAr = objectiveAr;
    }

    public String getObjectives() {
        return Objectives;
    }

    public void setObjectives(String objectives) {
        Objectives = objectives;
    }

    public String getObjectivesAr() {
        return ObjectivesAr;
    }

    public void setObjectivesAr(String objectivesAr) {
        ObjectivesAr = objectivesAr;
    }

    /**
     * KeyResult, Tactic, Team, KeyPoint, CheckPoint, Indicator and Measure accessors all follow
     * the same four-field pattern, with each getter and setter pair touching a single field.
     */
    public String getKeyResult() {
        return KeyResult;
    }

    public void setKeyResult(String keyResult) {
        KeyResult = keyResult;
    }

    public String getKeyResultAr() {
        return KeyResultAr;
    }

    public void setKeyResultAr(String keyResultAr) {
        KeyResultAr = keyResultAr;
    }

    public String getKeyResults() {
        return KeyResults;
    }

    public void setKeyResults(String keyResults) {
        KeyResults = keyResults;
    }

    public String getKeyResultsAr() {
        return KeyResultsAr;
    }

    public void setKeyResultsAr(String keyResultsAr) {
        KeyResultsAr = keyResultsAr;
    }

    public String getTactic() {
        return Tactic;
    }

    public void setTactic(String tactic) {
        Tactic = tactic;
    }

    public String getTacticAr() {
        return TacticAr;
    }

    public void setTacticAr(String tacticAr) {
        TacticAr = tacticAr;
    }

    public String getTactics() {
        return Tactics;
    }

    public void setTactics(String tactics) {
        Tactics = tactics;
    }

    public String getTacticsAr() {
        return TacticsAr;
    }

    public void setTacticsAr(String tacticsAr) {
        TacticsAr = tacticsAr;
    }

    public String getTeam() {
        return Team;
    }

    public void setTeam(String team) {
        Team = team;
    }

    public String getTeamAr() {
        return TeamAr;
    }

    public void setTeamAr(String teamAr) {
        TeamAr = teamAr;
    }

    public String getTeams() {
        return Teams;
    }

    public void setTeams(String teams) {
        Teams = teams;
    }

    public String getTeamsAr() {
        return TeamsAr;
    }

    public void setTeamsAr(String teamsAr) {
        TeamsAr = teamsAr;
    }

    public String getKeyPoint() {
        return KeyPoint;
    }

    public void setKeyPoint(String keyPoint) {
        KeyPoint = keyPoint;
    }

    public String getKeyPointAr() {
        return KeyPointAr;
    }

    public void setKeyPointAr(String keyPointAr) {
        KeyPointAr = keyPointAr;
    }

    public String getKeyPoints() {
        return KeyPoints;
    }

    public void setKeyPoints(String keyPoints) {
        KeyPoints = keyPoints;
    }

    public String getKeyPointsAr() {
        return KeyPointsAr;
    }

    public void setKeyPointsAr(String keyPointsAr) {
        KeyPointsAr = keyPointsAr;
    }

    public String getCheckPoint() {
        return CheckPoint;
    }

    public void setCheckPoint(String checkPoint) {
        CheckPoint = checkPoint;
    }

    public String getCheckPointAr() {
        return CheckPointAr;
    }

    public void setCheckPointAr(String checkPointAr) {
        CheckPointAr = checkPointAr;
    }

    public String getCheckPoints() {
        return CheckPoints;
    }

    public void setCheckPoints(String checkPoints) {
        CheckPoints = checkPoints;
    }

    public String getCheckPointsAr() {
        return CheckPointsAr;
    }

    public void setCheckPointsAr(String checkPointsAr) {
        CheckPointsAr = checkPointsAr;
    }

    public String getIndicator() {
        return Indicator;
    }

    public void setIndicator(String indicator) {
        Indicator = indicator;
    }

    public String getIndicatorAr() {
        return IndicatorAr;
    }

    public void setIndicatorAr(String indicatorAr) {
        IndicatorAr = indicatorAr;
    }

    public String getIndicators() {
        return Indicators;
    }

    public void setIndicators(String indicators) {
        Indicators = indicators;
    }

    public String getIndicatorsAr() {
        return IndicatorsAr;
    }

    public void setIndicatorsAr(String indicatorsAr) {
        IndicatorsAr = indicatorsAr;
    }

    public String getMeasure() {
        return Measure;
    }

    public void setMeasure(String measure) {
        Measure = measure;
    }

    public String getMeasureAr() {
        return MeasureAr;
    }

    public void setMeasureAr(String measureAr) {
        MeasureAr = measureAr;
    }

    public String getMeasures() {
        return Measures;
    }

    public void setMeasures(String measures) {
        Measures = measures;
    }

    public String getMeasuresAr() {
        return MeasuresAr;
    }

    public void setMeasuresAr(String measuresAr) {
        MeasuresAr = measuresAr;
    }

    /**
     * President, Vp and FunctionOwner getters return null until set, since their fields have no
     * default.
     */
    public String getPresident() {
        return President;
    }

    public void setPresident(String president) {
        President = president;
    }

    public String getPresidentAr() {
        return PresidentAr;
    }

    public void setPresidentAr(String presidentAr) {
        PresidentAr = presidentAr;
    }

    public String getVp() {
        return Vp;
    }

    public void setVp(String vp) {
        Vp = vp;
    }

    public String getVpAr() {
        return VpAr;
    }

    public void setVpAr(String vpAr) {
        VpAr = vpAr;
    }

    public String getFunctionOwner() {
        return FunctionOwner;
    }

    public void setFunctionOwner(String functionOwner) {
        FunctionOwner = functionOwner;
    }

    public String getFunctionOwnerAr() {
        return FunctionOwnerAr;
    }

    public void setFunctionOwnerAr(String functionOwnerAr) {
        FunctionOwnerAr = functionOwnerAr;
    }

    /**
     * Returns the plural term directly; there is no singular accessor to fall back on.
     */
    public String getCoreValues() {
        return CoreValues;
    }

    public void setCoreValues(String coreValues) {
        CoreValues = coreValues;
    }

    public String getCoreValuesAr() {
        return CoreValuesAr;
    }

    public void setCoreValuesAr(String coreValuesAr) {
        CoreValuesAr = coreValuesAr;
    }

    /**
     * The BeneficiaryObjective accessors are distinct from getBeneficiary and getObjective, so the
     * combined term is never built from those parts here.
     */
    public String getBeneficiaryObjective() {
        return BeneficiaryObjective;
    }

    public void setBeneficiaryObjective(String beneficiaryObjective) {
        BeneficiaryObjective = beneficiaryObjective;
    }

    public String getBeneficiaryObjectiveAr() {
        return BeneficiaryObjectiveAr;
    }

    public void setBeneficiaryObjectiveAr(String beneficiaryObjectiveAr) {
        BeneficiaryObjectiveAr = beneficiaryObjectiveAr;
    }

    public String getBeneficiaryObjectives() {
        return BeneficiaryObjectives;
    }

    public void setBeneficiaryObjectives(String beneficiaryObjectives) {
        BeneficiaryObjectives = beneficiaryObjectives;
    }

    public String getBeneficiaryObjectivesAr() {
        return BeneficiaryObjectivesAr;
    }

    public void setBeneficiaryObjectivesAr(String beneficiaryObjectivesAr) {
        BeneficiaryObjectivesAr = beneficiaryObjectivesAr;
    }

    /**
     * TeamObjective accessors likewise store their own value, independent of Team and Objective.
     */
    public String getTeamObjective() {
        return TeamObjective;
    }

    public void setTeamObjective(String teamObjective) {
        TeamObjective = teamObjective;
    }

    public String getTeamObjectiveAr() {
        return TeamObjectiveAr;
    }

    public void setTeamObjectiveAr(String teamObjectiveAr) {
        TeamObjectiveAr = teamObjectiveAr;
    }

    public String getTeamObjectives() {
        return TeamObjectives;
    }

    public void setTeamObjectives(String teamObjectives) {
        TeamObjectives = teamObjectives;
    }

    public String getTeamObjectivesAr() {
        return TeamObjectivesAr;
    }

    public void setTeamObjectivesAr(String teamObjectivesAr) {
        TeamObjectivesAr = teamObjectivesAr;
    }

    /**
     * No parsing happens on read either, so a malformed date only shows up where a caller converts
     * it.
     */
    public String getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(String creationDate) {
        CreationDate = creationDate;
    }
}
